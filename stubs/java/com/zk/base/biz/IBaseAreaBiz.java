/*
 * Stand-in for the host platform's area biz (only the members the vid module calls).
 */
package com.zk.base.biz;

import com.zk.auth.entity.AuthUser;
import com.zk.base.entity.BaseArea;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.List;

public interface IBaseAreaBiz extends IBaseBiz<BaseArea> {

	/** The ids of the areas the user may see; empty when the user sees all. */
	List<Integer> getFilterAreaId(AuthUser user);

	List<Integer> findRootAreaId();
}
