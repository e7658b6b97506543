/*
 * Stand-in for the host platform's value checks.
 */
package com.zk.common.util;

public class Validator {

	/** null, or text that is empty when trimmed */
	public static boolean isNull(Object value) {
		return value == null || value.toString().trim().isEmpty();
	}

	public static boolean isNotNull(Object value) {
		return !isNull(value);
	}
}
