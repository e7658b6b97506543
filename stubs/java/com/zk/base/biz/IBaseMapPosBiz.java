/*
 * Stand-in for the host platform's map position biz (only the member the vid module calls).
 */
package com.zk.base.biz;

import com.zk.base.entity.BaseMapPos;
import com.zk.common.biz.generic.IBaseBiz;

public interface IBaseMapPosBiz extends IBaseBiz<BaseMapPos> {

	/** Takes the entities (ids "1,2", type such as "VidChannel") off every map. */
	void delMapPosByEntityId(String ids, String entityType);
}
