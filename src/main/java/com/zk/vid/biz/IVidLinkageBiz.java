package com.zk.vid.biz;

import org.codehaus.jettison.json.JSONArray;

/**
 * Video actions triggered by events: live pop-up, recording and snapshot capture, each on the
 * channels bound to the given entities.
 */
public interface IVidLinkageBiz {

	/**
	 * @Discription 软联动回调弹出实时视频
	 * @param entityIds
	 * @param entityClassName
	 * @param actionTime
	 */
	public JSONArray linkagePopUpVideo(String entityIds, String entityClassName, int actionTime);

	/**
	 * @Discription 事件联动录像
	 * @param vidLinkageHandle
	 * @param entityIds
	 * @param entityClassName
	 * @param actionTime
	 */
	public boolean linkageRecord(String vidLinkageHandle, String entityIds, String entityClassName, int actionTime);

	/**
	 * @Discription 抓拍图片
	 * @param vidLinkageHandle
	 * @param entityIds
	 * @param entityClassName
	 */
	public boolean linkageCapture(String vidLinkageHandle, String entityIds, String entityClassName);

}
