package com.zk.vid.biz;

import org.codehaus.jettison.json.JSONArray;

/**
 * Video actions triggered by events: live pop-up, recording and snapshot capture, each keyed by
 * the event id.
 */
public interface IVidLinkageBiz {

	/**
	 * @Discription 软联动回调弹出实时视频
	 * @param eventId
	 * @param devId
	 * @param bufferSize
	 */
	public JSONArray linkagePopUpVideo(String eventId, String devId, int bufferSize);

	/**
	 * @Discription 事件联动录像
	 * @param eventId
	 * @param transactionNo
	 * @param plateNumber
	 * @param bufferSize
	 */
	public boolean linkageRecord(String eventId, String transactionNo, String plateNumber, int bufferSize);

	/**
	 * @Discription 抓拍图片
	 * @param eventId
	 * @param devId
	 * @param transactionNo
	 */
	public boolean linkageCapture(String eventId, String devId, String transactionNo);

}
