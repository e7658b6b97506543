/*
 * Data access for links between video channels and other entities, matched on entity id and entity
 * class name. Each query binds the id string, split by VidCommonUtil.toIdList, to the in-clause
 * and the class name to the second placeholder.
 */
package com.zk.vid.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.vid.dao.IVidChannel2EntityDao;
import com.zk.vid.entity.VidChannel;
import com.zk.vid.entity.VidChannel2Entity;
import com.zk.vid.util.VidCommonUtil;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class VidChannel2EntityDao extends BaseDao<VidChannel2Entity>implements IVidChannel2EntityDao {

	@Override
	public void delByEntityId(String ids, String entityType) {
		String hql = "delete from VidChannel2Entity where entityId in (?) and entityClassName = ?";
		excuteHql(hql, VidCommonUtil.toIdList(ids), entityType);
	}

	@Override
	public List<VidChannel> getBindChannels(String entityIds,String entityClassName) {
		// Returns the linked channel of each matching row rather than the link rows themselves.
		String hql = "select v2e.channel from VidChannel2Entity v2e where v2e.entityId in (?) and v2e.entityClassName = ?";
		return find(hql, VidCommonUtil.toIdList(entityIds), entityClassName);
	}
	
	@Override
	public void delByEntityIdAndClassName(String ids,String entityName){
		// Removes the same rows as delByEntityId; only the alias differs.
		String hql = "delete from VidChannel2Entity v2e where v2e.entityId in (?) and v2e.entityClassName = ?";
		excuteHql(hql, VidCommonUtil.toIdList(ids), entityName);
	}

}
