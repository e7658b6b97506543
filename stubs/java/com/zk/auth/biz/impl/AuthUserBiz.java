/*
 * Stand-in for the host platform's user biz.
 */
package com.zk.auth.biz.impl;

import com.zk.auth.biz.IAuthUserBiz;
import com.zk.auth.entity.AuthUser;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.dao.generic.IBaseDao;

import org.springframework.stereotype.Service;

@Service
public class AuthUserBiz extends BaseBiz<AuthUser, IBaseDao<AuthUser>> implements IAuthUserBiz {
}
