/*
 * Stand-in for the host platform's licence check. There is no licence server here: it always
 * refuses (no licensed devices, every count unauthorised, no ONVIF).
 */
package com.zk.common.guard;

public class LicenseCheckUtil {

	public enum LicenseModule {
		VID
	}

	public enum ResultCode {
		SUCCESS, OVER, TRIALEXPIRED, EXPIRED, UNAUTH, CHECKERROR
	}

	public static int getDeviceCount(LicenseModule module) {
		return 0;
	}

	public static ResultCode isCountOutRangeVid(int count) {
		return ResultCode.UNAUTH;
	}

	public static boolean isSupportOnvif() {
		return false;
	}
}
