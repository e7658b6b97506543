/*
 * Stores linkage events and reads back the files of their transactions: snapshots as Base64 for a
 * set of handles, or snapshot paths joined into one string for a single handle.
 */
package com.zk.vid.biz.impl;

import com.zk.base.util.BaseImgEncodeUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.vid.biz.IVidLinkageEventBiz;
import com.zk.vid.dao.IVidLinkageEventDao;
import com.zk.vid.entity.VidLinkageEvent;
import com.zk.vid.entity.VidTransaction;
import com.zk.vid.util.VidConstUtil;

import java.util.List;

import org.codehaus.jettison.json.JSONObject;
import org.springframework.stereotype.Service;

@Service
public class VidLinkageEventBiz extends BaseBiz<VidLinkageEvent,IVidLinkageEventDao> implements IVidLinkageEventBiz{

	@Override
	public VidLinkageEvent addLinkageEvent(VidLinkageEvent event) {
		dao.save(event);
		return event;
	}

	@Override
	public JSONObject getLinkCaptureOfBase64(String[] vidLinkageHandles) {
		List<VidLinkageEvent> eventList =  dao.findIn("vidLinkageHandle", vidLinkageHandles);
		JSONObject retJson = new JSONObject();
		JSONObject imgJson = new JSONObject();
		try {
			String filePath = null;
			String imgBase64 = null;
			// Keys run 1, 2, 3 without gaps; e.g. events holding a snapshot, a video and a
			// snapshot give keys "1" and "2" and count 2.
			int index = 1;
			for(VidLinkageEvent event:eventList){
				filePath = event.getTransaction().getFilePath();
				if(filePath != null){
					//为图片时，对文件进行Base64编码
					if(event.getTransaction().getFileType()==VidConstUtil.CAPTURE){
						imgBase64 = BaseImgEncodeUtil.encodeBase64(filePath);
						// An image whose encoding returns null is skipped without using up a key.
						if(imgBase64!=null){
							imgJson.put(String.valueOf(index), imgBase64);
							index++;
						}
					}
				}
			}
			retJson.put("count", imgJson.length());
			retJson.put("img", imgJson);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
		return retJson;
	}

	@Override
	public String getCaputureFilePath(String vidLinkageHandle) {
		String filePath = "";
		// Only the part after the first underscore is used as the handle, so an argument with no
		// underscore throws ArrayIndexOutOfBoundsException.
		List<VidLinkageEvent> linkageEventList = dao.findBy("vidLinkageHandle", vidLinkageHandle.split("_")[1]);
		VidTransaction vidTransaction; 
		for(VidLinkageEvent linkageEvent : linkageEventList){
				vidTransaction = linkageEvent.getTransaction();
				//为图片，并且路径不为null
				if(vidTransaction.getFileType()==VidConstUtil.CAPTURE && vidTransaction.getFilePath() != null){
					// Paths are joined with a trailing bar, e.g. "a.jpg|b.jpg|", which the step
					// below trims to "a.jpg|b.jpg"; no snapshots yields "".
					filePath += vidTransaction.getFilePath()+"|";
				}
		}
		// 去掉***|最后一个字符 | ，
		if(!filePath.equals("")){
			filePath = filePath.substring(0, filePath.length()-1);
		}
		return filePath;
	}
}
