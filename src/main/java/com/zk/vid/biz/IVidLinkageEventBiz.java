package com.zk.vid.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.vid.entity.VidLinkageEvent;

import org.codehaus.jettison.json.JSONObject;

/**
 * Stores linkage events and reads their captured images, by one linkage handle or by an array of them.
 */
public interface IVidLinkageEventBiz extends IBaseBiz<VidLinkageEvent> {

	/**
	 * 保存联动事件
	 * 
	 * @param linkageEvent
	 */
	public VidLinkageEvent addLinkageEvent(VidLinkageEvent linkageEvent);

	/**
	 * 查询对应报警事件图片数据
	 * 
	 * @param vidLinkageHandles
	 */
	public JSONObject getLinkCaptureOfBase64(String[] vidLinkageHandles);

	/**
	 * @Description 查询抓拍文件路径
	 * @param vidLinkageHandle
	 */
	public String getCaputureFilePath(String vidLinkageHandle);

}
