/*
 * Counts the enabled video channels by running an HQL count through the channel service.
 */
package com.zk.vid.biz.impl;

import com.zk.common.guard.annotation.InmutableClassSign;
import com.zk.vid.biz.IVidChannelBiz;
import com.zk.vid.biz.IVidDeviceLicenseBiz;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 该类不可改变
 */
@Service
@InmutableClassSign(module="vid")
public class VidDeviceLicenseBiz implements IVidDeviceLicenseBiz{
	
	Logger logger = Logger.getLogger(VidDeviceLicenseBiz.class);
	
	@Autowired
	private IVidChannelBiz vidChannelBiz;

	@Override
	public int getChannelEnableCount() {
		//获取当前启用的摄像机通道总数
    	long vidDevCount = (Long)vidChannelBiz.find("select count(id) from VidChannel where enabled=?", new Object[]{true}).get(0);
        // The count query returns a single Long in the first row, narrowed to int.
        return (int)vidDevCount;
	}
}
