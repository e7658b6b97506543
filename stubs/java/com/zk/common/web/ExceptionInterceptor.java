/*
 * Stand-in for the host platform's error handling: an exception out of an action method is
 * answered as {"ret":"400","msg":"<resolved message>"}.
 */
package com.zk.common.web;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import org.apache.log4j.Logger;

public class ExceptionInterceptor extends AbstractInterceptor {
	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(ExceptionInterceptor.class);

	@Override
	public String intercept(ActionInvocation invocation) throws Exception {
		try {
			return invocation.invoke();
		} catch (Exception e) {
			logger.error("exception", e);
			Throwable cause = e;
			while (cause.getCause() != null && cause.getMessage() == null) {
				cause = cause.getCause();
			}
			((BaseAction) invocation.getAction()).writerRetResult("400", cause.getMessage());
			return null;
		}
	}
}
