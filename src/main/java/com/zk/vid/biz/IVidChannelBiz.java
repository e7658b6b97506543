package com.zk.vid.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.vid.entity.VidChannel;
import com.zk.vid.entity.VidDevice;

import java.util.List;

import org.codehaus.jettison.json.JSONObject;

/**
 * Channel operations. The enabled-channel count across all devices is what gets checked against
 * the VID license.
 */
public interface IVidChannelBiz extends IBaseBiz<VidChannel> {

	/**
	 * @Decription 添加通道
	 * @param vidDevice
	 */
	public void addChannel(VidDevice vidDevice);

	/**
	 * @Decription 同步修改通道
	 * @param vidDevice
	 * @param chCount
	 */
	public void updateSyncChannel(VidDevice vidDevice, int chCount);

	/**
	 * @Description 修改通道
	 * @param vidChannel
	 */
	public boolean updateChannel(VidChannel vidChannel);

	/**
	 * @Decription 启用通道
	 * @param ids
	 */
	public void enableChannel(String ids);

	/**
	 * @Decription 禁用通道
	 * @param ids
	 */
	public void disableChannel(String ids);

	/**
	 * @Decription 根据通道获取设备信息
	 * @param id
	 */
	JSONObject getDevInfoById(String id);

	/**
	 * 获取启用的通道数量
	 */
	int getChannelEnableCount();

	/**
	 * 查询用户有权限的通道
	 */
	public List<VidChannel> getChannelByFilterUser(String uId);

	/**
	 * @Decription 加载已绑定视频通道
	 * @param ids
	 * @param modelName
	 */
	public List<VidChannel> getBindChannels(String ids, String modelName);

}
