/*
 * Stand-in for the host platform's installed modules: the setting system.modules (here only "vid").
 */
package com.zk.auth.util;

import com.zk.common.util.PropertiesUtil;

import java.util.Arrays;

public class AuthOperateUtil {

	public static boolean isExistInSystemModule(String module) {
		return Arrays.asList(PropertiesUtil.getProperties().getProperty("system.modules", "vid").split(",")).contains(module);
	}
}
