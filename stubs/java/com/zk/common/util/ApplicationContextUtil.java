/*
 * Stand-in for the host platform's access to the Spring context and its messages.
 */
package com.zk.common.util;

import java.util.Locale;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ApplicationContextUtil implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static ApplicationContext getContext() {
		return context;
	}

	public static <T> T getBean(Class<T> type) {
		return context.getBean(type);
	}

	/** The message of the key, or the bare key when there is none. */
	public static String getValue(String key) {
		return context.getMessage(key, null, key, Locale.getDefault());
	}
}
