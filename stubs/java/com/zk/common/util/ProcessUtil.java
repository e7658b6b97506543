/*
 * Stand-in for the host platform's progress report: each step is written to the current
 * response as it happens (and logged).
 */
package com.zk.common.util;

import com.opensymphony.xwork2.ActionContext;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class ProcessUtil {
	private static Logger logger = Logger.getLogger(ProcessUtil.class);

	private void write(String text) {
		text = PageUtil.i18n(text);
		logger.info(text);
		HttpServletResponse response = ActionContext.getContext() == null ? null : ServletActionContext.getResponse();
		if (response != null) {
			try {
				response.setContentType("text/html;charset=UTF-8");
				response.getWriter().print(text);
				response.getWriter().flush();
			} catch (IOException e) {
				logger.error("exception", e);
			}
		}
	}

	public void beginProcess(String text) {
		write(text);
	}

	public void setProcess(ProcessBean bean) {
		write(bean.current + "/" + bean.total + " " + bean.text);
	}

	public void finishProcess(String text) {
		write(text + "<br/>");
	}

	public class ProcessBean {
		private int total;
		private int current;
		private String text;

		public ProcessBean(int total, int current, String text) {
			this.total = total;
			this.current = current;
			this.text = text;
		}
	}
}
