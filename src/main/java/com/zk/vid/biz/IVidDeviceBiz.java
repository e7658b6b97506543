package com.zk.vid.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.vid.entity.VidDevice;

import java.util.Set;

import org.codehaus.jettison.json.JSONObject;

/**
 * Device operations. VidChannelBiz.disableChannel also calls isUsedInPark, passing channel ids
 * parsed from its ids string.
 */
public interface IVidDeviceBiz extends IBaseBiz<VidDevice> {

	/**
	 * @Decription 添加设备
	 * @param vidDevice
	 */
	public int addDevice(VidDevice vidDevice);

	/**
	 * @Decription 同步更新设备
	 * @param ids
	 */
	public int updateSyncDeviceChannel(String ids);

	/**
	 * @Decription 启用VID设备
	 * @param ids
	 */
	public void enableDevice(String ids);

	/**
	 * @Decription 禁用VID设备
	 * @param ids
	 */
	public boolean disableDevice(String ids);

	/**
	 * @Description 删除VID设备
	 * @Param ids
	 * @Return boolean
	 */
	public boolean delDevHandle(String ids);

	/**
	 * @Description 获取license对应可启用的VID设备通道数数量
	 * @Return int
	 */
	int getChannelEnableCount();

	/**
	 * @Description 获取应用树形
	 * @Return JSONObject
	 */
	JSONObject getDeviceTree();

	/**
	 * @Description 检测车场是否使用了该设备
	 * @param idSet,ID集合
	 * @Return boolean
	 */
	boolean isUsedInPark(Set<Integer> idSet);

}
