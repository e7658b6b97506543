package com.zk.vid.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.vid.entity.VidLinkageEvent;

import org.codehaus.jettison.json.JSONObject;

/**
 * Stores linkage events and reads their captured images, one by one or by id array.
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
	 * @param ids
	 */
	public JSONObject getLinkCaptureOfBase64(String[] ids);

	/**
	 * @Description 查询抓拍文件路径
	 * @param id
	 */
	public String getCaputureFilePath(String id);

}
