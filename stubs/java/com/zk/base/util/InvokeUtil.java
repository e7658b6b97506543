/*
 * Stand-in for the host platform's call of another module's bean by name.
 */
package com.zk.base.util;

import com.zk.common.util.ApplicationContextUtil;

import org.apache.log4j.Logger;

public class InvokeUtil {
	private static Logger logger = Logger.getLogger(InvokeUtil.class);

	/**
	 * Calls method on the bean named beanName; a failure is thrown when throwError is set, else
	 * logged with null answered.
	 */
	public static Object invokeObjMethod(String beanName, String method, Class<?>[] types, Object[] args,
			boolean throwError) {
		try {
			Object bean = ApplicationContextUtil.getContext().getBean(beanName);
			return bean.getClass().getMethod(method, types).invoke(bean, args);
		} catch (Exception e) {
			if (throwError) {
				throw new RuntimeException(e);
			}
			logger.error("exception", e);
			return null;
		}
	}
}
