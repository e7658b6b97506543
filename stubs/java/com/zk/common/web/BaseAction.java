/*
 * Stand-in for the host platform's base action: the servlet request and response, and the JSON
 * answers ({"ret":..., "msg":..., "data":...}) with their ${key} texts resolved.
 */
package com.zk.common.web;

import com.zk.common.util.PageUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

import com.opensymphony.xwork2.ActionSupport;

public class BaseAction extends ActionSupport implements ServletRequestAware, ServletResponseAware {
	private static final long serialVersionUID = 1L;

	protected HttpServletRequest request;
	protected HttpServletResponse response;
	protected String retStr = "ok";
	protected String msgStr = "";

	@Override
	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	@Override
	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}

	protected void writerRetResult(String ret, String msg) {
		writerRetData(ret, msg, null);
	}

	protected void writerRetResult(boolean result) {
		printWriter(result);
	}

	protected void writerRetData(String ret, String msg, Object data) {
		JSONObject json = new JSONObject();
		try {
			json.put("ret", ret);
			json.put("msg", msg == null ? "" : msg);
			if (data != null) {
				json.put("data", data);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e.getMessage());
		}
		response.setContentType("application/json;charset=UTF-8");
		printWriter(json);
	}

	protected void printWriter(Object data) {
		try {
			if (response.getContentType() == null) {
				response.setContentType("text/plain;charset=UTF-8");
			}
			response.getWriter().print(PageUtil.i18n(String.valueOf(data)));
			response.getWriter().flush();
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage());
		}
	}
}
