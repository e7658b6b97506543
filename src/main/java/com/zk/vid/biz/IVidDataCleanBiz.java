package com.zk.vid.biz;

/**
 * Builds cleanup SQL from the table, column and kept-month arguments and runs it.
 */
public interface IVidDataCleanBiz {

	/**
	 * @Description 清除视频业务日志和管理日志数据
	 * @param tableName
	 * @param columnName
	 * @param keptMonth
	 */
	public void execute(String tableName, String columnName, String keptMonth);

}
