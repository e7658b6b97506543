/*
 * Stand-in for the host platform's CRUD action: the typed biz, the bound entity, the pager, the id
 * and ids parameters, and the JSON list of one page.
 */
package com.zk.common.web;

import com.zk.common.biz.IBaseBiz;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;

public class CrudAction<T, B extends com.zk.common.biz.generic.IBaseBiz<T>> extends BaseAction {
	private static final long serialVersionUID = 1L;

	@Autowired
	protected B biz;
	protected T entity;
	protected Pager pager = new Pager();
	protected String id;
	protected String ids;
	protected String[] idsArr;
	protected boolean isExist = true;

	/**
	 * 分页查询：{"ret":"ok","data":{"totalCount":n,"pageNo":p,"rows":[...]}}
	 */
	public String getAll() {
		ApplicationContextUtil.getBean(IBaseBiz.class).findByExample(entity, pager, null, null);
		Map<String, Object> page = new HashMap<String, Object>();
		page.put("totalCount", pager.getTotalCount());
		page.put("pageNo", pager.getPageNo());
		page.put("rows", pager.getList());
		try {
			writerRetData("ok", "", new JSONObject(GsonUtil.toJson(page)));
		} catch (JSONException e) {
			throw new RuntimeException(e.getMessage());
		}
		return null;
	}

	public Pager getPager() {
		return pager;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIds(String ids) {
		this.ids = ids;
		this.idsArr = ids == null ? null : ids.split(",");
	}
}
