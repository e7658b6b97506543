/*
 * Decides where video-linkage files are stored and frees space for them. It reads the storage root
 * from configuration and moves it to the drive with the most free space when the configured drive
 * is not usable. It builds dated folders and names for captured and downloaded files, and deletes
 * old dated folders when space runs low. createFilePath and createDownFilePath both go through
 * getFileRootPath, so either may rewrite vid.file_path before it builds its path. checkSpace reads
 * that same setting to find the folders it clears.
 */
package com.zk.vid.util;

import com.zk.common.util.FileUtil;
import com.zk.common.util.PropertiesUtil;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

// 视频联动文件工具类

public class VidFileUtil {
	// 下载文件临时存放文件夹
	public static final String tempFilePath = "tempDownLoad";
	public static final String tempPicsPath = "tempPics";

	/**
	 * 检查视频联动 文件保存空间是否不足，按配置自动删除旧文件
	 * 
	 * @param action
	 *            空间不足时的处理方式， 1：自动删除，2：仅提示
	 * 
	 * @return 结果 true 空间不足且处理方式与配置一致；否则 false
	 */
	public static boolean checkSpace(String action) {
		// vid.free_space is a threshold in whole gigabytes, with a default of 1, parsed as an
		// integer. Nothing happens when the storage folder does not exist.
		Properties appConfig = PropertiesUtil.getProperties();
		String filePath = appConfig.getProperty("vid.file_path", VidConstUtil.VIDEO_DEF_FILE_PATH);
		String freeSpace = appConfig.getProperty("vid.free_space", "1");
		String overRangeAction = appConfig.getProperty("vid.over_range_action", VidConstUtil.VIDEO_DELETE_FILE);
		File file = new File(filePath);
		if (file.exists()) {
			// File.getFreeSpace()返回的是剩余空间，以byte为单位，换算为GB
			double size = file.getFreeSpace() / 1024.0 / 1024.0 / 1024.0;
			// For example, 0.6 GB free against a threshold of 1 starts the handling below.
			if (size < Integer.parseInt(freeSpace)) {
				// 转换为是否自动删除
				if (overRangeAction.equals(VidConstUtil.VIDEO_DELETE_FILE)) {
					// 拿到文件列表，排重，过滤
					File[] listFiles = file.listFiles();

					// Deletes dated subfolders other than today's folder and the temp download
					// folder, in the order listFiles returns them, which is not guaranteed to be
					// oldest first. Free space is measured again after each deletion.
					if (listFiles.length > 1) {
						SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
						String toDayFile = ft.format(new Date());
						for (File subFile : listFiles) {
							if (!toDayFile.equals(subFile.getName()) && !tempFilePath.equals(subFile.getName())
									&& subFile.isDirectory()) {
								// A failed delete ends the loop, leaving the remaining folders
								// untouched.
								if(!FileUtil.deleteDirectory(subFile.getPath())){
									break;
								}
								size = file.getFreeSpace() / 1024.0 / 1024.0 / 1024.0;
								if (!(size < Integer.parseInt(freeSpace)) || listFiles.length <= 1) {
									break;
								}
							}
						}
					}

				}

				// Returns true only when space is below the threshold and the caller's action
				// equals the configured one. Action "2" against a configured "1" gives false even
				// though space is low. The deletion above depends only on the configured value.
				return action.equals(overRangeAction);
			}
		}
		return false;
	}

	/**
	 * 获取联动文件存放路径，配置路径所在磁盘不可用时改存到剩余空间最大的磁盘
	 *
	 * @return 文件存放路径
	 */
	public static String getFileRootPath() {
		// Upper-cases the configured path before comparing it with each root. For example, "d:\\x"
		// matches root "D:\\", and only when that root reports more than zero free space.
		Properties appConfig = PropertiesUtil.getProperties();
		String filePath = appConfig.getProperty("vid.file_path", VidConstUtil.VIDEO_DEF_FILE_PATH);

		boolean flag = false;
		File[] listRoots = File.listRoots();
		long maxFreeSpace = 0L;
		String rootPath = "";
		// Tracks the root with the most free space as a fallback.
		for (File rootFile : listRoots) {
			if (filePath.toUpperCase().startsWith(rootFile.getPath()) && rootFile.getFreeSpace() > 0L) {
				flag = true;
			}
			if (maxFreeSpace < rootFile.getFreeSpace()) {
				maxFreeSpace = rootFile.getFreeSpace();
				rootPath = rootFile.getPath();
			}
		}
		if (!flag) {
			// 改存到剩余空间最大的磁盘
			filePath = rootPath + filePath.substring(filePath.indexOf(File.separator) + 1);
			PropertiesUtil.setProperty("vid.file_path", filePath);
		}
		return filePath;
	}

	/**
	 * 获取视频联动文件路径
	 * 
	 * @param host
	 * @param channelNo
	 * @param actionType
	 * @return
	 */
	public static String createFilePath(String host, short channelNo, String actionType) {
		// The path has the form root/yyyy-MM-dd/actionType/host-(channelNo+1)-millis, with no
		// extension. The channel number is one-based, so channelNo 0 gives "host-1-...". The dated
		// folder name matches the one checkSpace spares for today.
		String filePath = getFileRootPath();
		// 获取当前日期，yyyy-MM-dd表示按年月日分成拆不同文件夹
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
		// 文件夹名称：年-月-日/actionType
		String curFolder = filePath + File.separator + ft.format(new Date()) + File.separator + actionType;
		File folder = new File(curFolder);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// 文件名称：host-通道号-时间戳
		String fileName = host + "-" + (channelNo + 1) + "-" + System.currentTimeMillis();
		// 文件路径
		return curFolder + File.separator + fileName;
	}

	/**
	 * 生成下载文件临时路径
	 * 
	 * @param host
	 * @param channelNo
	 * @param startTime
	 * @return
	 */
	public static String createDownFilePath(String host, short channelNo, Timestamp startTime) {
		// Download files go under the tempDownLoad folder, which checkSpace excludes from
		// deletion. The folder is dated by today rather than by startTime, while the file name
		// uses startTime in milliseconds.
		String filePath = getFileRootPath();
		// 获取当前日期，yyyy-MM-dd表示按年月日分成拆不同文件夹
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
		// 文件夹名称：temp文件夹/年-月-日
		String curFolder = filePath + File.separator + tempFilePath + File.separator + ft.format(new Date());
		File folder = new File(curFolder);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// 文件名称：host-通道号-开始时间
		String fileName = host + "-" + (channelNo + 1) + "-" + startTime.getTime();
		// 文件路径
		return curFolder + File.separator + fileName;
	}

}
