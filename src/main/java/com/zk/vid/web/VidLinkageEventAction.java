/*
 * Returns, for a set of linkage handles, the transactions behind those events that match a
 * requested file type and can be played. Handles come from the vidLinkageHandle parameter, which
 * may carry a prefix before an underscore, and are split on commas. An event counts when its path
 * is non-null, its type matches, and the path is a device recording path or the file exists on
 * disk. Each match adds its transaction id and channel name to a JSON array.
 */
package com.zk.vid.web;

import com.zk.common.web.CrudAction;
import com.zk.vid.biz.IVidLinkageEventBiz;
import com.zk.vid.entity.VidLinkageEvent;
import com.zk.vid.util.VidConstUtil;

import java.io.File;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 视频联动事件Action
 * 
 */
@Controller
@Scope("prototype")
public class VidLinkageEventAction extends CrudAction<VidLinkageEvent, IVidLinkageEventBiz> {

	public String viewLinkData() throws Exception {
		JSONArray ret = new JSONArray();
		
		String vidLinkageHandle = request.getParameter("vidLinkageHandle");
		// Only the segment after the first underscore is kept: "x_1,2" becomes "1,2". The
		// parameter must be present, or contains throws.
		if (vidLinkageHandle.contains("_")) { // 截取下划线后的部分
			vidLinkageHandle =  vidLinkageHandle.split("_")[1];
		}
		String fileType = request.getParameter("fileType");
		String[] vidLinkageHandleArray = vidLinkageHandle.split(",");
		List<VidLinkageEvent> eventList = biz.findIn("vidLinkageHandle", vidLinkageHandleArray);
		
		String filePath = null;
		for (VidLinkageEvent event : eventList) {
			filePath = event.getTransaction().getFilePath();
			JSONObject tempRet = new JSONObject();
			
			// 文件路径不为空
			if (filePath != null) {
				// 文件类型一致
				 if (event.getTransaction().getFileType() == Short.parseShort(fileType)) {
					 // Device recording paths count without a disk check; any other path must
					 // exist as a local file.
					 if (filePath.startsWith(VidConstUtil.VID_DEV_RECORD_FILE_PATH)) {
						// 如果是设备录像的回放数据
						tempRet.put("id", event.getTransaction().getId());
						tempRet.put("channelName", event.getTransaction().getChannelName());		
					 } else {
						// 判断是否存在
						File file = new File(filePath);
						if (file.exists()) {
							tempRet.put("id", event.getTransaction().getId());
							tempRet.put("channelName", event.getTransaction().getChannelName());	
						}
					}
				}
			}
			
			// Events that fail any check leave an empty object, which is skipped.
			if (tempRet.length() > 0) {
				ret.put(tempRet);
			}
		}
		writerRetData(retStr, msgStr, ret);
		return null;
	}
}
