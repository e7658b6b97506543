/*
 * Answers the video module's license check: the module always reports itself enabled, identifies
 * as SystemModule.VID, and its controlled count comes from the device license service.
 */
package com.zk.vid.license;

import com.zk.common.guard.annotation.InmutableClassSign;
import com.zk.common.guard.auth.IModuleAuthDefault;
import com.zk.common.guard.license.bean.SystemModule;
import com.zk.vid.biz.IVidDeviceLicenseBiz;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@InmutableClassSign(module = "vid")
public class VidModuleAuthCheck implements IModuleAuthDefault{
	
	@Autowired
	private IVidDeviceLicenseBiz vidDeviceLicenseBiz;
	
	@Override
	public boolean enable() {
		return true;
	}

	@Override
	public SystemModule module() {
		return SystemModule.VID;
	}

	@Override
	public int controlCount() {
		// Delegated on each call rather than stored in this bean.
		return vidDeviceLicenseBiz.getChannelEnableCount();
	}
	
}
