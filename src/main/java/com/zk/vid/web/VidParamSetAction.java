/*
 * Reads and saves the video storage settings held in the application properties. getParam puts
 * each value, or its default, into request attributes for the edit page. edit accepts the form
 * only when the save path starts with a filesystem root, creates that directory if it is missing,
 * and then writes all four properties together.
 */
package com.zk.vid.web;

import com.zk.common.aop.annotation.LogProp;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.web.BaseAction;
import com.zk.vid.util.VidConstUtil;

import java.io.File;
import java.util.Properties;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 视频应用参数设置Action
 * 
 *
 */
@Controller
@Scope("prototype")
public class VidParamSetAction extends BaseAction {

	/**
	 * 功能：查看参数
	 * 
	 * @return
	 */
	public String getParam() {
		Properties appConfig = PropertiesUtil.getProperties();
		// 保存路径
		String filePath = appConfig.getProperty("vid.file_path", VidConstUtil.VIDEO_DEF_FILE_PATH);
		request.setAttribute("filePath", filePath);
		// 大小限制（G）
		String freeSpace = appConfig.getProperty("vid.free_space", "1");
		request.setAttribute("freeSpace", freeSpace);
		// 超出库容动作
		String overRangeAction = appConfig.getProperty("vid.over_range_action", VidConstUtil.VIDEO_DELETE_FILE);
		request.setAttribute("overRangeAction", overRangeAction);		
		
		// 加载SDK插件
		String vidLoadPlugins = appConfig.getProperty("vid.loadPlugins", "0");
		request.setAttribute("vidLoadPlugins", vidLoadPlugins);
				
		request.setAttribute("editPage", true);		
		return "getParam";
	}
	
	@LogProp
	public String edit() {
		String filePath = request.getParameter("filePath");
		String freeSpace = request.getParameter("freeSpace");
		String overRangeAction = request.getParameter("overRangeAction");
		String vidLoadPlugins = request.getParameter("vidLoadPlugins");

		boolean flag = false;
		// 获取windows all盘符，用于判断盘符是否存在
		File[] listRoots = File.listRoots();
		for (File rootFile : listRoots) {
			// The path is upper-cased before comparing, so "d:\video" matches the root "D:\"; a
			// matching path is created with mkdirs if it does not exist.
			if (filePath.toUpperCase().startsWith(rootFile.getPath())) {
				flag = true;
				File file = new File(filePath);
				if (!file.exists()) {
					file.mkdirs(); 
				}
			}
		}
		// Nothing is written unless some root matched; the other three values are stored as
		// received.
		if (flag) {
			PropertiesUtil.setProperty("vid.file_path", filePath);
			PropertiesUtil.setProperty("vid.free_space", freeSpace);
			PropertiesUtil.setProperty("vid.over_range_action", overRangeAction);
			PropertiesUtil.setProperty("vid.loadPlugins", vidLoadPlugins);
			
			request.setAttribute("editPage", true);
			retStr = "ok";
		} else {
			retStr = "400";
			msgStr = "${vid_param_diskNotExist}";
		}
		writerRetResult(retStr, msgStr);
		return null;
	}
}
