/*
 * Contract for the count of enabled channels that is measured against the licence.
 */
package com.zk.vid.biz;

import com.zk.common.guard.annotation.InmutableClassSign;

@InmutableClassSign(module = "vid")
public interface IVidDeviceLicenseBiz {

	/**
	 * @Description 获取license对应启用的通道数量
	 * @Return int
	 */
	int getChannelEnableCount();

}
