/*
 * Stand-in for the host platform's area DAO.
 */
package com.zk.base.dao;

import com.zk.base.entity.BaseArea;
import com.zk.common.dao.generic.BaseDao;

import org.springframework.stereotype.Repository;

@Repository
public class BaseAreaDao extends BaseDao<BaseArea> {
}
