package com.zk.vid.dao;

import com.zk.common.dao.generic.IBaseDao;
import com.zk.vid.entity.VidTransaction;

import java.util.List;

public interface IVidTransactionDao extends IBaseDao<VidTransaction> {
	/**
	 *通过处理多个id的逗号拼接查询transaction
	 *@param ids  1,2,3 It could be one id
	 *@return List<VidTransaction>
	 */
	List<VidTransaction> findTransactionByIds(String ids);
}
