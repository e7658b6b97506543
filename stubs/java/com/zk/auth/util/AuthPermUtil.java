/*
 * Stand-in for the host platform's permissions. Sign-in is not rebuilt: the current user is the
 * seeded superuser "admin". A user with areas sees only the data of those areas.
 */
package com.zk.auth.util;

import com.zk.auth.biz.IAuthUserBiz;
import com.zk.auth.entity.AuthUser;
import com.zk.base.biz.IBaseAreaBiz;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.ConverterUtil;
import com.zk.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AuthPermUtil {

	public static AuthUser getCurrentUser() {
		return ApplicationContextUtil.getBean(IAuthUserBiz.class).findUniqueBy("username", "admin");
	}

	/** Keeps those of the ids ("1,2,3") whose entity lies in the current user's areas. */
	public static String filterIdByUser(Class<?> entityClass, String ids) {
		List<Integer> areaIds = ApplicationContextUtil.getBean(IBaseAreaBiz.class).getFilterAreaId(getCurrentUser());
		if (areaIds.isEmpty()) {
			return ids;
		}
		List<Integer> idList = new ArrayList<Integer>();
		for (String id : StringUtil.stringToList(ids)) {
			idList.add(Integer.valueOf(id));
		}
		List<Object> kept = ApplicationContextUtil.getBean(IAuthUserBiz.class).find("select e.id from "
				+ entityClass.getName() + " e where e.id in (?) and e.baseArea.id in (?)", idList, areaIds);
		return ConverterUtil.collConvertStr(kept);
	}

	/** The HQL condition on alias that keeps the current user's areas ("" for all). */
	public static String getFilterHqlByUser(Class<?> entityClass, String alias) {
		List<Integer> areaIds = ApplicationContextUtil.getBean(IBaseAreaBiz.class).getFilterAreaId(getCurrentUser());
		return areaIds.isEmpty() ? "" : " and " + alias + ".baseArea.id in (" + ConverterUtil.collConvertStr(areaIds) + ")";
	}
}
