/*
 * Serves the channel lists used when binding channels to other objects. getAll narrows the
 * inherited paged query with HQL fragments built from request ids, which first pass through
 * toIdList so that only integer tokens reach the query. getChannelByEntityId loads the channels
 * already bound to an entity and exposes them as request attributes for the "bindCamera" view.
 * checkChannel writes a plain response saying whether any channel exists.
 */
package com.zk.vid.web;

import com.zk.common.web.CrudAction;
import com.zk.vid.biz.IVidChannelBiz;
import com.zk.vid.entity.VidChannel;

import java.util.List;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 摄像头列表挂载Action（人员，岗位，权限，告警。。。）
 */
@Controller
@Scope("prototype")
public class VidBindChannelAction extends CrudAction<VidChannel,IVidChannelBiz>{
	
	private static Logger logger = Logger.getLogger(VidBindChannelAction.class);
	
	private VidChannel vidChannel=new VidChannel();
	
	@Override
	public String getAll() {
		// filterIds lists channels to exclude. If no integer token survives toIdList, only the
		// enabled filter is added. For example, "3, x,5" becomes " and e.id not in(3,5) and
		// e.enabled = true ".
		String filterIds=request.getParameter("filterIds");
		//默认取出的是能播放的
		if (filterIds != null && !"".equals(toIdList(filterIds)))
			pager.putConnectHql(" and e.id not in(" + toIdList(filterIds) + ") and e.enabled = true ");
		else
		    pager.putConnectHql(" and e.enabled = true ");
		
		String empIds = request.getParameter("findEmpIds");
		// The emptiness test here looks at the raw parameter, not at the result of toIdList.
		if (empIds != null && !"".equals(empIds))
			pager.putConnectHql(" and e.id in(" + toIdList(empIds) + ") ");
		
		// The field is assigned to the inherited entity before the base listing runs, so the base
		// class works on this instance.
		entity=vidChannel;
		return super.getAll();
	}
	
	/**
	 * 只保留逗号分隔列表中的整数id，防止拼接进HQL的内容被注入
	 */
	private static String toIdList(String ids) {
		// Each comma-separated token is trimmed and kept only if it is an optionally negative
		// integer. For example, " 7,abc,-2," yields "7,-2", and input with no integer token yields
		// "".
		StringBuilder safe = new StringBuilder();
		for (String part : ids.split(",")) {
			String trimmed = part.trim();
			if (trimmed.matches("-?\\d+")) {
				if (safe.length() > 0) {
					safe.append(",");
				}
				safe.append(trimmed);
			}
		}
		return safe.toString();
	}
	
	public String getChannelByEntityId(){
		try {
			String id = request.getParameter("id");
			String entityName = request.getParameter("entityName");
			
			request.setAttribute("entityId", id);
			request.setAttribute("entityName", entityName);
			List<VidChannel> channelList=biz.getBindChannels(id,entityName);
				
			StringBuffer ret=new StringBuffer();
			if(channelList.size()>0){
				String filterChannelIds="";
				for (VidChannel vidChannel : channelList) {
					JSONObject retJson=new JSONObject();
					retJson.put("channelId", vidChannel.getId()+"");
					retJson.put("channelName", vidChannel.getName());
					retJson.put("devName", vidChannel.getDevice().getAlias());
					retJson.put("devSn", vidChannel.getDevice().getSn());
					String retJsonStr=retJson.toString().replaceAll("\"", "'");
					ret.append(retJsonStr).append("$");
					filterChannelIds+=vidChannel.getId()+",";
				}
				request.setAttribute("channelJsonArray", ret.substring(0,ret.length()-1));
				request.setAttribute("filterChannelIds", filterChannelIds.substring(0,filterChannelIds.length()-1));
			}else{
				// With no bound channels, filterChannelIds is set to -1 and channelJsonArray is
				// left unset.
				request.setAttribute("filterChannelIds", -1);
			}
		} catch (Exception e) {
			// Exceptions are only logged, so the view is returned even if the lookup failed.
			logger.error("exception", e);
		}
		return "bindCamera";
	}
	
	/**
	 * 判断是否存在通道信息
	 */
	public String checkChannel() {
		try {
			// All channels are loaded just to test whether the list is empty.
			List<VidChannel> channelList=biz.getAll();
				
			if(channelList!=null && channelList.size()>0){
				printWriter("ok");
			}else{
				printWriter("${vid_dev_noDev}");	
			}
		} catch (Exception e) {
			logger.error("exception", e);
		}
		return null;
	}
	
	public VidChannel getVidChannel() {
		return vidChannel;
	}

	public void setVidChannel(VidChannel vidChannel) {
		this.vidChannel = vidChannel;
	}
	
}
