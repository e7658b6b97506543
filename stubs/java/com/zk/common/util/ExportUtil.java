/*
 * Stand-in for the host platform's export query: adds the list's filter to the export HQL.
 */
package com.zk.common.util;

import java.util.ArrayList;
import java.util.List;

public class ExportUtil {

	/** The values of the conditions added last in this thread, for ExportCrudAction.getDataSource. */
	private static final ThreadLocal<List<Object>> VALUES = new ThreadLocal<List<Object>>();

	/**
	 * queryConditions is "field=value&field=value": a field in params (a path such as
	 * baseArea.name) is matched by "like", any other property of "e" as text by "=".
	 */
	public static String packageHQL(String queryConditions, List<String> params, String hql) {
		List<Object> values = new ArrayList<Object>();
		StringBuilder sb = new StringBuilder(hql);
		if (Validator.isNotNull(queryConditions)) {
			for (String condition : queryConditions.split("&")) {
				int index = condition.indexOf('=');
				String field = index > 0 ? condition.substring(0, index).trim() : "";
				if (field.matches("[\\w.]+") && Validator.isNotNull(condition.substring(index + 1))) {
					boolean like = params.contains(field);
					sb.append(" and str(e.").append(field).append(like ? ") like ?" : ") = ?");
					values.add(like ? "%" + condition.substring(index + 1) + "%" : condition.substring(index + 1));
				}
			}
		}
		VALUES.set(values);
		return sb.toString();
	}

	public static Object[] takeValues() {
		List<Object> values = VALUES.get();
		VALUES.remove();
		return values == null ? new Object[0] : values.toArray();
	}
}
