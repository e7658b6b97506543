/*
 * Runs scheduled cleanup of the vid_transaction table. It checks the video thread, then passes the
 * table, its create_time column and the kept-month value to the injected clean service.
 */
package com.zk.vid.util;

import com.zk.vid.biz.impl.VidDataCleanBiz;
import com.zk.vid.sdk.bean.VidDeviceCommBean;

import org.apache.log4j.Logger;

/**
 * 定时任务：数据清理
 */
public class VidScheduleDataClean {
	private VidDataCleanBiz vidDataCleanBiz;

	private static Logger logger = Logger.getLogger(VidScheduleDataClean.class);
	
	/**
	 * 视频表定时清理
	 * 
	 * @param keptMonth
	 * @throws Exception
	 */
	public void executeVidTableClean(String keptMonth) throws Exception {
		// Exceptions are logged and not rethrown, and a failure in check() skips the cleanup.
		try {
			VidDeviceCommBean.VideoThread.getInstance().check();
			vidDataCleanBiz.execute("vid_transaction", "create_time", keptMonth);
		} catch (Exception e) {
			logger.error("exception", e);
		}
	}

	/**
	 * @param vidDataCleanBiz
	 *            the vidDataCleanBiz to set
	 */
	public void setVidDataCleanBiz(VidDataCleanBiz vidDataCleanBiz) {
		this.vidDataCleanBiz = vidDataCleanBiz;
	}
}
