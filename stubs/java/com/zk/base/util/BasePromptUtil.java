/*
 * Stand-in for the host platform's tree prompts.
 */
package com.zk.base.util;

import com.zk.common.util.PageUtil;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class BasePromptUtil {

	/** The one tree item shown when a tree has no data, e.g. "add a device". */
	public static JSONArray getTreeNoDataJosn(String text) {
		try {
			JSONObject item = new JSONObject();
			item.put("id", "noData");
			item.put("text", PageUtil.i18n(text));
			return new JSONArray().put(item);
		} catch (JSONException e) {
			throw new RuntimeException(e.getMessage());
		}
	}
}
