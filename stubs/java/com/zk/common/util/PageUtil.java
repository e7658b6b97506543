/*
 * Stand-in for the host platform's page texts: resolves ${key} placeholders from the bundles.
 */
package com.zk.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PageUtil {

	private static final Pattern KEY = Pattern.compile("\\$\\{(\\w+)\\}");

	/** "${vid_dev_noDev}" gives its message; an unknown key gives the bare key. */
	public static String i18n(String text) {
		if (text == null) {
			return null;
		}
		Matcher matcher = KEY.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(sb, Matcher.quoteReplacement(ApplicationContextUtil.getValue(matcher.group(1))));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}
