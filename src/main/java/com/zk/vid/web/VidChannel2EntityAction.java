/*
 * Handles the request that binds or unbinds channels for an entity. The raw entityId, entityName
 * and channelIds parameters go to bindChannel, then the inherited retStr and msgStr are written
 * back. The LogDB annotation names channelIds as the request ids to log, each resolved to its
 * VidChannel name.
 */
package com.zk.vid.web;

import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogOperateObject;
import com.zk.common.web.CrudAction;
import com.zk.vid.biz.IVidChannel2EntityBiz;
import com.zk.vid.entity.VidChannel2Entity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
@LogOperateObject("VidChannel")
public class VidChannel2EntityAction extends CrudAction<VidChannel2Entity,IVidChannel2EntityBiz> {
	
	/**
	 * 绑定或解绑对象
	 */
    @LogDB(items={
			@LogDBItem(idsNameInReq="channelIds",entityClass="VidChannel",entityFields="name")
	})
	public String bindOrUnbindChannel(){
		String entityId=request.getParameter("entityId");
		String entityName=request.getParameter("entityName");
		String channelIds=request.getParameter("channelIds");
		biz.bindChannel(channelIds, entityName, entityId);
		writerRetResult(retStr, msgStr);
		return null;
	}
}
