/*
 * Stand-in for the host platform's map position DAO.
 */
package com.zk.base.dao;

import com.zk.base.entity.BaseMapPos;
import com.zk.common.dao.generic.BaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class BaseMapPosDao extends BaseDao<BaseMapPos> {
}
