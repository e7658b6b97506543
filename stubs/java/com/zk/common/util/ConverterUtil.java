/*
 * Stand-in for the host platform's converters.
 */
package com.zk.common.util;

import java.util.Collection;

import org.apache.commons.lang.StringUtils;

public class ConverterUtil {

	/** [1, 2, 3] gives "1,2,3" */
	public static String collConvertStr(Collection<?> values) {
		return StringUtils.join(values, ",");
	}
}
