package com.zk.vid.dao;

import com.zk.common.dao.generic.IBaseDao;
import com.zk.vid.entity.VidChannel;
import com.zk.vid.entity.VidChannel2Entity;

import java.util.List;

public interface IVidChannel2EntityDao extends IBaseDao<VidChannel2Entity>{
	/**
	 *通过entityId 删除VidChannel2Entity
	 *@param id 
	 *@param entityClassName 工作区域/告警区域
	 *@return void
	 */
	void delByEntityId(String id,String entityClassName); 
	
	/**
	 *通过entity Id 查找绑定的vidchannel
	 *@param entityId
	 *@param entityClassName
	 *@return List<VidChannel>
	 */
	List<VidChannel> getBindChannels(String entityId,String entityClassName);
	
	/**
	 * 根据id 和entityClassName删除VidChannel2Entity
	 * @param id
	 * @param entityClassName
	 */
	void delByEntityIdAndClassName(String id,String entityClassName);
	
}
