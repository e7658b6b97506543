/*
 * Stand-in for the host platform's untyped biz: the one bean of type com.zk.common.biz.IBaseBiz.
 */
package com.zk.common.biz.impl;

import com.zk.common.biz.IBaseBiz;
import com.zk.common.dao.generic.BaseDao;
import com.zk.common.web.Pager;

import org.springframework.stereotype.Service;

@Service
public class BaseBizImpl extends BaseDao<Object> implements IBaseBiz {

	@Override
	public void findByExample(Object example, Pager pager, String orderBy, String orderType) {
		if (orderBy != null) {
			pager.setOrderBy(orderBy);
			pager.setOrderType(orderType);
		}
		findByExample(example, pager);
	}
}
