/*
 * Repository bean for linkage events; all behaviour comes from the generic base DAO.
 */
package com.zk.vid.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.vid.dao.IVidLinkageEventDao;
import com.zk.vid.entity.VidLinkageEvent;

import org.springframework.stereotype.Repository;

@Repository
public class VidLinkageEventDao extends BaseDao<VidLinkageEvent>implements IVidLinkageEventDao {

}
