package com.zk.vid.dao;

import com.zk.common.dao.generic.IBaseDao;
import com.zk.vid.entity.VidDevice;

import java.util.List;

public interface IVidDeviceDao extends IBaseDao<VidDevice> {
	/**
	 *通过处理多个id的逗号拼接查询设备
	 *@param ids  1,2,3 It could be one id
	 *@return List<VidDevice>
	 */
	List<VidDevice> findDeviceByIds(String ids);
}
