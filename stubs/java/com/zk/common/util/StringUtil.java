/*
 * Stand-in for the host platform's text helpers.
 */
package com.zk.common.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {

	/** "1, 2,3" gives ["1", "2", "3"]; empty parts are left out. */
	public static List<String> stringToList(String text) {
		List<String> list = new ArrayList<String>();
		if (text != null) {
			for (String part : text.split(",")) {
				if (!part.trim().isEmpty()) {
					list.add(part.trim());
				}
			}
		}
		return list;
	}
}
