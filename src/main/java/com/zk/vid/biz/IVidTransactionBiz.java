/*
 * Service contract for video transaction records: generic persistence plus deleting one by id,
 * clearing all, and lookup by an id string.
 */
package com.zk.vid.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.vid.entity.VidTransaction;

import java.util.List;

public interface IVidTransactionBiz extends IBaseBiz<VidTransaction> {

	public void delTransaction(int id);

	/**
	 * @Decription 清空数据
	 */
	public void clearData();

	/**
	 * @Decription 根据ID查询事件记录
	 * @param ids
	 */
	public List<VidTransaction> findTransactionByIds(String ids);

}
