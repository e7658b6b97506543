/*
 * Stand-in for the host platform's untyped biz, which pages any entity by example.
 */
package com.zk.common.biz;

import com.zk.common.web.Pager;

public interface IBaseBiz {

	/**
	 * Fills the pager with one page of the example's class; orderBy and orderType, when given,
	 * replace the pager's order.
	 */
	void findByExample(Object example, Pager pager, String orderBy, String orderType);
}
