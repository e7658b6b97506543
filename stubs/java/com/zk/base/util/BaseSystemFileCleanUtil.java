/*
 * Stand-in for the host platform's data-cleanup SQL.
 */
package com.zk.base.util;

public class BaseSystemFileCleanUtil {

	/**
	 * [0] deletes the rows of table whose column is more than keptMonth months old, [1] selects
	 * their ids.
	 */
	public static String[] getSqlFromXml(String table, String column, String keptMonth) {
		String where = String.format(" from %s where %s < DATEADD('MONTH', -%d, CURRENT_TIMESTAMP)", table, column,
				Integer.parseInt(keptMonth.trim()));
		return new String[] { "delete" + where, "select id" + where };
	}
}
