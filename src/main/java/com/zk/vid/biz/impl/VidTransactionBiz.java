/*
 * Deletes video transaction rows together with their files on disk, one by id or all of them.
 */
package com.zk.vid.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.vid.biz.IVidTransactionBiz;
import com.zk.vid.dao.IVidTransactionDao;
import com.zk.vid.entity.VidTransaction;
import com.zk.vid.util.VidConstUtil;

import java.io.File;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class VidTransactionBiz extends BaseBiz<VidTransaction, IVidTransactionDao> implements IVidTransactionBiz{

	@Override
	public void delTransaction(int id) {
		VidTransaction vidTransaction = dao.get(id);
		String filePath = vidTransaction.getFilePath();
		// Files whose path starts with VID_DEV_RECORD_FILE_PATH are left on disk while the row is
		// still deleted; the result of File.delete is ignored.
		if(filePath != null && !"".equals(filePath) && !filePath.startsWith(VidConstUtil.VID_DEV_RECORD_FILE_PATH)){
			File file = new File(filePath);
			if (file.exists())
				file.delete();
		}
		dao.delete(vidTransaction);
		
	}
	
	@Override
	public void clearData() {
		// All rows are loaded into memory at once, and each file is removed before its row.
		List<VidTransaction> vidTransactionList = dao.getAll();
		for(VidTransaction vidTransaction:vidTransactionList){
			String filePath = vidTransaction.getFilePath();
			if(filePath != null && !"".equals(filePath) && !filePath.startsWith(VidConstUtil.VID_DEV_RECORD_FILE_PATH)){
				File file = new File(filePath);
				if (file.exists())
					file.delete();
					
			}
			dao.delete(vidTransaction);
		}
	}

	@Override
	public List<VidTransaction> findTransactionByIds(String ids) {
		return dao.findTransactionByIds(ids);
	}
	
}
