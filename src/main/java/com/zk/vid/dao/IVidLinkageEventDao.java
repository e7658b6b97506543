/*
 * Persistence access for linkage events, using only the inherited generic operations.
 */
package com.zk.vid.dao;

import com.zk.common.dao.generic.IBaseDao;
import com.zk.vid.entity.VidLinkageEvent;

public interface IVidLinkageEventDao extends IBaseDao<VidLinkageEvent>{

}
