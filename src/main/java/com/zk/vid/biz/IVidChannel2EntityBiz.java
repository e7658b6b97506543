package com.zk.vid.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.vid.entity.VidChannel;
import com.zk.vid.entity.VidChannel2Entity;

import java.util.List;

/**
 * Links video channels to records of other modules, keyed by the model name and the entity id.
 */
public interface IVidChannel2EntityBiz extends IBaseBiz<VidChannel2Entity> {

	/**
	 * 绑定视频通道
	 * 
	 * @param channelId
	 */
	void bindChannel(String channelId, String modelName, String baseId);

	/**
	 * 查询实体绑定的视频通道
	 * 
	 * @param ids
	 * @param modelName
	 */
	List<VidChannel> getBindChannels(String ids, String modelName);

	/**
	 * 删除对应的实体关联
	 * 
	 * @param ids
	 * @param modelName
	 */
	void delByEntityId(String ids, String modelName);
}
