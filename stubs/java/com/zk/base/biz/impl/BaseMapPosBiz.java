/*
 * Stand-in for the host platform's map position biz.
 */
package com.zk.base.biz.impl;

import com.zk.base.biz.IBaseMapPosBiz;
import com.zk.base.entity.BaseMapPos;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.dao.generic.IBaseDao;
import com.zk.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class BaseMapPosBiz extends BaseBiz<BaseMapPos, IBaseDao<BaseMapPos>> implements IBaseMapPosBiz {

	@Override
	public void delMapPosByEntityId(String ids, String entityType) {
		List<Integer> idList = new ArrayList<Integer>();
		for (String id : StringUtil.stringToList(ids)) {
			idList.add(Integer.valueOf(id));
		}
		if (!idList.isEmpty()) {
			dao.excuteHql("delete from BaseMapPos where entityId in (?) and entityType = ?", idList, entityType);
		}
	}
}
