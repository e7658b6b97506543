/*
 * Fetches video transactions for a comma-joined id string such as 1,2,3, splitting it with
 * StringUtil.stringToList and handing the list to the inherited findIn on id.
 */
package com.zk.vid.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.common.util.StringUtil;
import com.zk.vid.dao.IVidTransactionDao;
import com.zk.vid.entity.VidTransaction;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class VidTransactionDao extends BaseDao<VidTransaction>implements IVidTransactionDao {

	@Override
	public List<VidTransaction> findTransactionByIds(String ids) {
		return findIn("id", StringUtil.stringToList(ids));
	}

}
