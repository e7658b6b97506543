/*
 * Maintains links between video channels and other entities, each identified by an entity id and a
 * model name. Storage is delegated to the DAO, and a binding call replaces whatever links the
 * entity already had.
 */
package com.zk.vid.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.Validator;
import com.zk.vid.biz.IVidChannel2EntityBiz;
import com.zk.vid.dao.IVidChannel2EntityDao;
import com.zk.vid.entity.VidChannel;
import com.zk.vid.entity.VidChannel2Entity;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class VidChannel2EntityBiz extends BaseBiz<VidChannel2Entity, IVidChannel2EntityDao>
		implements IVidChannel2EntityBiz {

	@Override
	public void bindChannel(String channelId, String modelName, String baseId) {
		// Old links are removed first, so each call replaces the whole binding; an empty channelId
		// just unbinds the entity.
		dao.delByEntityIdAndClassName(baseId, modelName);
		// 保存对应的通道关联
		if (Validator.isNotNull(channelId)) {
			// Channel ids are comma-separated, so "3,7" saves two link rows; a non-numeric entry
			// or baseId makes Integer.parseInt throw.
			String[] channelIdArray = channelId.split(",");
			VidChannel2Entity vidChannel2Entity = null;
			VidChannel vidChannel = null;
			for (String newChannelId : channelIdArray) {
				vidChannel2Entity = new VidChannel2Entity();
				// Only the id is set on the channel, serving as a reference for the link row.
				vidChannel = new VidChannel();
				vidChannel.setId(Integer.parseInt(newChannelId));
				vidChannel2Entity.setChannel(vidChannel);
				vidChannel2Entity.setEntityClassName(modelName);
				vidChannel2Entity.setEntityId(Integer.parseInt(baseId));
				dao.save(vidChannel2Entity);
			}
		}
	}

	@Override
	public List<VidChannel> getBindChannels(String ids, String modelName) {
		return dao.getBindChannels(ids, modelName);
	}

	@Override
	public void delByEntityId(String ids, String modelName) {
		dao.delByEntityId(ids, modelName);
	}

}
