/*
 * Stand-in for the host platform's list pager: page, order, extra HQL and conditions in, rows out.
 */
package com.zk.common.web;

import java.util.List;
import java.util.Map;

public class Pager {
	private int pageNo = 1;
	private int pageSize = 20;
	private int totalCount;
	private String orderBy = "";
	private String orderType = "asc";
	private String connectHql = "";
	private Map<String, Object> conditionParamMap;
	private List<?> list;

	/** Adds HQL (" and e.x = ...") to the listing's conditions. */
	public void putConnectHql(String hql) {
		connectHql += hql;
	}

	public String getConnectHql() {
		return connectHql;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = Math.max(pageNo, 1);
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = Math.max(pageSize, 1);
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		// only a property path is taken, since it is written into the HQL
		this.orderBy = orderBy == null || !orderBy.matches("[\\w.]*") ? "" : orderBy;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public Map<String, Object> getConditionParamMap() {
		return conditionParamMap;
	}

	public void setConditionParamMap(Map<String, Object> conditionParamMap) {
		this.conditionParamMap = conditionParamMap;
	}

	@SuppressWarnings("unchecked")
	public <X> List<X> getList() {
		return (List<X>) list;
	}

	public void setList(List<?> list) {
		this.list = list;
	}
}
