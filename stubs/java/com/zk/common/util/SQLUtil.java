/*
 * Stand-in for the host platform's named HQL texts (only the one the vid module names).
 */
package com.zk.common.util;

import java.util.HashMap;
import java.util.Map;

public class SQLUtil {

	private static final Map<String, String> HQL = new HashMap<String, String>();

	static {
		// %s: map id, entity type
		HQL.put("base.mapPosDao.getEntityIdByMapIdAndType", "select e.entityId from BaseMapPos e where e.mapId = %s and e.entityType = '%s'");
	}

	public static String getHQL(String key) {
		return HQL.get(key);
	}
}
