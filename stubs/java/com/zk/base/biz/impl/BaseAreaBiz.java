/*
 * Stand-in for the host platform's area biz.
 */
package com.zk.base.biz.impl;

import com.zk.auth.entity.AuthUser;
import com.zk.base.biz.IBaseAreaBiz;
import com.zk.base.entity.BaseArea;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.dao.generic.IBaseDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class BaseAreaBiz extends BaseBiz<BaseArea, IBaseDao<BaseArea>> implements IBaseAreaBiz {

	@Override
	public List<Integer> getFilterAreaId(AuthUser user) {
		List<Integer> ids = new ArrayList<Integer>();
		if (!user.getIsSuperuser()) {
			for (BaseArea area : user.getAreaSet()) {
				ids.add(area.getId());
			}
		}
		return ids;
	}

	@Override
	public List<Integer> findRootAreaId() {
		return dao.find("select e.id from BaseArea e where e.parentArea is null order by e.id");
	}
}
