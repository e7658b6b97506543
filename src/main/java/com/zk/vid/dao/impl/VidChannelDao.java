/*
 * Looks up video channels whose ids are in a comma-joined id string and whose enabled flag
 * matches; the ids go through VidCommonUtil.toIdList into the in-clause.
 */
package com.zk.vid.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.vid.dao.IVidChannelDao;
import com.zk.vid.entity.VidChannel;
import com.zk.vid.util.VidCommonUtil;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class VidChannelDao extends BaseDao<VidChannel>implements IVidChannelDao {

	@Override
	public List<VidChannel> getChannelByIdScope(String ids, boolean enabled) {
		String hql = "from VidChannel where id in (?) and enabled=?";
		return find(hql, VidCommonUtil.toIdList(ids), enabled);
	}

}
