/*
 * Purges video transaction records older than a kept period, together with their linkage events
 * and stored files. BaseSystemFileCleanUtil supplies the SQL. The ids it selects drive deletion of
 * files first, then linkage events, then the transactions themselves.
 */
package com.zk.vid.biz.impl;

import com.zk.base.util.BaseSystemFileCleanUtil;
import com.zk.common.util.FileUtil;
import com.zk.common.util.Validator;
import com.zk.vid.biz.IVidDataCleanBiz;
import com.zk.vid.biz.IVidTransactionBiz;
import com.zk.vid.entity.VidTransaction;
import com.zk.vid.util.VidConstUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VidDataCleanBiz implements IVidDataCleanBiz {
	@Autowired
	private IVidTransactionBiz vidTransactionBiz;

	@Override
	public void execute(String tableName, String columnName, String keptMonth) {
		String sqls[] = BaseSystemFileCleanUtil.getSqlFromXml(tableName, columnName, keptMonth);
		// sqls[1] selects the ids of matching records and sqls[0] deletes them; an empty select
		// means nothing runs.
		if (!"".equals(sqls[1])) {
			try {
				@SuppressWarnings("unchecked")
				// 查询并删除报警相关事件
				List<String> results = (List<String>) vidTransactionBiz.findBySQL(sqls[1]);// 获取满足当前条件的记录的ID
				if (results.size() != 0) {
					String ids = StringUtils.join(results, ",");
					// 删除报警关联的一些信息
					String deleteLinkageEventSql = String
							.format("delete from vid_linkage_event where transaction_id in(%s)", ids);
					List<VidTransaction> list = vidTransactionBiz.findIn("id", results);
					if (!list.isEmpty()) {
						for (VidTransaction vidTrans : list) {
							// Files under the device recording path are left in place; other
							// non-empty paths are deleted.
							if (Validator.isNotNull(vidTrans.getFilePath())
									&& !vidTrans.getFilePath().startsWith(VidConstUtil.VID_DEV_RECORD_FILE_PATH)) {
								FileUtil.deleteFile(vidTrans.getFilePath());
							}
						}
					}
					// Linkage events go before the transactions they reference through
					// transaction_id.
					vidTransactionBiz.excuteSQL(deleteLinkageEventSql);
					vidTransactionBiz.excuteSQL(sqls[0]);
				}
			} catch (Exception e) {
				// Any failure is rethrown unchecked, keeping only the message.
				throw new RuntimeException(e.getMessage());
			}
		}
	}

}
