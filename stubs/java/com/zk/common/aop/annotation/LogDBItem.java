/*
 * Stand-in for the host platform's operation-log annotation (the log itself is not rebuilt).
 */
package com.zk.common.aop.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface LogDBItem {
	String idsNameInReq();

	String entityClass();

	String[] entityFields();
}
