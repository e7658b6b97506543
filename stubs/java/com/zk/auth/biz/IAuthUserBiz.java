/*
 * Stand-in for the host platform's user biz.
 */
package com.zk.auth.biz;

import com.zk.auth.entity.AuthUser;
import com.zk.common.biz.generic.IBaseBiz;

public interface IAuthUserBiz extends IBaseBiz<AuthUser> {
}
