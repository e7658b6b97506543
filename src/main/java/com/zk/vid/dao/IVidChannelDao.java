package com.zk.vid.dao;

import com.zk.common.dao.generic.IBaseDao;
import com.zk.vid.entity.VidChannel;

import java.util.List;

public interface IVidChannelDao extends IBaseDao<VidChannel> {
	/**
	 *通过id范围查询通道
	 * @param ids 通道ids
	 * @param enabled true/false
	 * @return List<VidChannel>
	 */
	List<VidChannel> getChannelByIdScope(String ids,boolean enabled);
}
