/*
 * Drives IP cameras through the native NetOnvifPlugin library, which JNA binds once in a static
 * block and shares through a lazily created singleton. The constructor must load the device types
 * before anything else works. login stores each native handle in the inherited loginIDs map under
 * the device serial number. Most other methods look that handle up, add 1 to the caller's
 * zero-based channel and call the matching native function. Play and download handles are kept per
 * login handle and channel in playHandles and downloadHandles, and DeInitSDK clears every one of
 * these maps.
 */
package com.zk.vid.sdk.impl;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.Validator;
import com.zk.vid.entity.VidDevice;
import com.zk.vid.sdk.VidOnvifPlugin;
import com.zk.vid.sdk.VidPluginSDK;
import com.zk.vid.sdk.bean.VidDeviceConfigBean;
import com.zk.vid.util.VidConstUtil;
import com.zk.vid.util.VidDataUtil;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class VidOnvifPluginSDK extends VidPluginSDK {

	/**
	 * JNA proxy for the native library, bound once in the static block and used by every method.
	 */
	private static VidOnvifPlugin vidOnvifPlugin = null;

	/**
	 * Cached instance returned by getInstance, created on its first call.
	 */
	private static VidPluginSDK vidPluginSDK = null;
	
	static {
		// The folder comes from the JVM data model property, so a 64-bit JVM resolves to
		// dll/64/vomont/NetOnvifPlugin.
		String dllPath = "dll/" + System.getProperty("sun.arch.data.model") + "/vomont/NetOnvifPlugin";
		// Only Windows loads the plugin from that path; other platforms bind the interface to the
		// "c" library.
		vidOnvifPlugin = Native.loadLibrary(Platform.isWindows() ? dllPath : "c", VidOnvifPlugin.class);
	}

	/**
	 * Both device types are loaded with the same second argument, but isInitSdk is overwritten by
	 * the second call, so only the ONVIF load decides whether the SDK counts as initialised and
	 * whether the error is logged.
	 */
	private VidOnvifPluginSDK() {
		// device type 300: private (XM) protocol, 1000: ONVIF
		isInitSdk = vidOnvifPlugin.ZK_Device_LoadDevType(VidConstUtil.SDK_TYPE_XIONGMAI, 63);
		logger.info("----------------   Init SDK Load XM is:" + isInitSdk);
		isInitSdk = vidOnvifPlugin.ZK_Device_LoadDevType(VidConstUtil.SDK_TYPE_ONVIF, 63);
		logger.info("----------------   Init SDK Load Onvif is:" + isInitSdk);
		if (!isInitSdk) {
			logger.error("----------------   Init SDK Failed:" + vidOnvifPlugin.ZK_Device_GetLastError());
		}
	}

	/**
	 * The first call runs the constructor and loads the device types; later calls return the same
	 * object.
	 */
	public static VidPluginSDK getInstance() {
		if (null == vidPluginSDK)
			vidPluginSDK = new VidOnvifPluginSDK();
		return vidPluginSDK;
	}

	/**
	 * The result of unloading ONVIF is ignored; only a successful XM unload resets the flag and
	 * empties all four maps. When the SDK was never initialised, or the XM unload fails, nothing
	 * changes and false is returned.
	 */
	@Override
	public boolean DeInitSDK() throws Exception {
		if (isInitSdk) {
			vidOnvifPlugin.ZK_Device_UnLoadDevType(VidConstUtil.SDK_TYPE_ONVIF);
			if (vidOnvifPlugin.ZK_Device_UnLoadDevType(VidConstUtil.SDK_TYPE_XIONGMAI)) {
				isInitSdk = false;
				loginIDs.clear();
				devConfigs.clear();
				playHandles.clear();
				downloadHandles.clear();
				return true;
			}
		}
		return false;
	}

	/**
	 * @param vidDevice
	 *            设备
	 * @param port
	 *            端口号
	 * @param sdkType
	 *            设备类型
	 * @Description 登录设备
	 */
	private boolean login(VidDevice vidDevice, int port, short sdkType) throws Exception {
		// The native login returns -1 on failure, which is reported as false without storing
		// anything.
		int loginHandle = vidOnvifPlugin.ZK_Device_Login(sdkType, vidDevice.getHost(), port, vidDevice.getUsername(), vidDevice.getCommPwd());
		if (-1 == loginHandle) {
			return false;
		}
		NativeLong loginID = intTONativeLong(loginHandle);
		// A device without an id is still being checked, so its serial number, web port and
		// channel count are read from the device, and the port and sdkType that worked are written
		// back onto it.
		if (vidDevice.getId() == null) {// 检查时调用登录
			VidDeviceConfigBean devConfig = getConfig(loginID);
			devConfig.setSdkType(sdkType);
			devConfig.setPort(port);
			vidDevice.setSdkType(sdkType);
			vidDevice.setPort(port);
			vidDevice.setSn(devConfig.getSn());
			vidDevice.setWebPort(devConfig.getWebPort());
			vidDevice.setChannelCount(devConfig.getChannelCount());
		}
		// The map key is the serial number, so for an unchecked device it is the one just read
		// from getConfig; for a saved device it is the stored one.
		loginIDs.put(vidDevice.getSn(), loginID);
		logger.info("----------      Login Success Handel : " + loginID.longValue());
		return true;
	}

	/**
	 * A cached handle greater than 0 is reused without contacting the device. Otherwise the stored
	 * port and sdkType are unboxed, so a null in either throws NullPointerException before the
	 * native login.
	 */
	@Override
	public boolean login(VidDevice vidDevice) throws Exception {
		if (isInitSdk) {
			NativeLong loginID = null;
			if (Validator.isNotNull(vidDevice.getSn())) {
				loginID = loginIDs.get(vidDevice.getSn());
			}
			if (loginID != null && loginID.longValue() > 0) {
				return true;
			}
			// Overwrites any earlier handle for this serial number without logging it out; relogin
			// is the path that logs the old one out.
			return login(vidDevice, vidDevice.getPort().intValue(), vidDevice.getSdkType().shortValue());
		} else {
			throw new ZKBusinessException(VidDataUtil.getErrCodeMsg(VidConstUtil.VID_ERRORCODE_103));// 未初始化SDK
		}
	}

	@Override
	public boolean relogin(VidDevice vidDevice) throws Exception {
		if (isInitSdk) {
			// The old handle, if any and not -1, is logged out, and the new one replaces it.
			NativeLong oldLoginID = loginIDs.get(vidDevice.getSn());
			if (oldLoginID != null && -1 != oldLoginID.intValue()) {
				vidOnvifPlugin.ZK_Device_Logout(oldLoginID.intValue());
			}
			// Unlike login, no device configuration is read here, and the handle is stored under
			// the device's existing serial number.
			int loginHandle = vidOnvifPlugin.ZK_Device_Login(vidDevice.getSdkType().shortValue(), vidDevice.getHost(), vidDevice.getPort(), vidDevice.getUsername(), vidDevice.getCommPwd());
			if (-1 == loginHandle) {
				return false;
			}
			NativeLong loginID = intTONativeLong(loginHandle);
			loginIDs.put(vidDevice.getSn(), loginID);
			return true;
		} else {
			throw new ZKBusinessException(VidDataUtil.getErrCodeMsg(VidConstUtil.VID_ERRORCODE_103));// 未初始化SDK
		}
	}

	@Override
	public boolean logout(String sn) throws Exception {
		// The handle is removed before the native logout, so when that logout fails the login is
		// forgotten while its config, play and download entries stay.
		NativeLong loginID = loginIDs.remove(sn);
		if (loginID != null && loginID.longValue() > 0 && vidOnvifPlugin.ZK_Device_Logout(loginID.intValue())) {
			devConfigs.remove(sn);// 清除配置文件
			playHandles.remove(loginID);// 清除所有播放记录 回放
			downloadHandles.remove(loginID);// 清除下载
			return true;
		}
		return false;
	}

	@Override
	public boolean snapPicture(String sn, short channelNo, String filePath) throws Exception {
		// Without a positive login handle no snapshot is attempted and false is returned.
		NativeLong loginID = loginIDs.get(sn);
		if (loginID != null && loginID.longValue() > 0) {
			return vidOnvifPlugin.ZK_Device_Net_Snap(loginID.intValue(), channelNo + 1,// onvif的通道号从1开始
					filePath);
		}
		return false;
	}

	/**
	 * 开始录像：录像需要用实时播放去控制
	 */
	@Override
	public boolean startRecord(String sn, short channelNo, String filePath) throws Exception {
		NativeLong loginID = loginIDs.get(sn);
		if (loginID != null && loginID.longValue() > 0) {
			// A live stream with an empty data callback is opened only to get a play handle that
			// recording can attach to. Channel 0 from the caller becomes device channel 1.
			int lRealHandle = vidOnvifPlugin.ZK_Device_Net_RealPlay(loginID.intValue(), channelNo + 1, null, 0, new VidOnvifPlugin.NetSdkRealDataCallBack() {
				@Override
				public void PNetSdkRealDataCallBack(int lRealHandle, int dwDataType, String pBuffer, int dwBufSize, int dwUser) {
				}
			}, 0);
			// A failed play start throws with the native error code, while a missing login only
			// returns false.
			if (-1 != lRealHandle) {
				NativeLong playHandle = intTONativeLong(lRealHandle);
				HashMap<Short, NativeLong> chPlays = playHandles.get(loginID);
				if (chPlays == null) {
					chPlays = new HashMap<Short, NativeLong>();
					playHandles.put(loginID, chPlays);
				}
				// The handle is stored before saving starts; when saving fails to start, the play
				// session is stopped and its handle removed again.
				chPlays.put(channelNo, playHandle);
				if (vidOnvifPlugin.ZK_Device_StartSaveRealData(loginID.intValue(), lRealHandle, filePath)) {
					return true;
				}
				vidOnvifPlugin.ZK_Device_Net_StopRealPlay(loginID.intValue(), lRealHandle);
				chPlays.remove(channelNo);
			} else {
				int lastError = vidOnvifPlugin.ZK_Device_GetLastError();
				logger.error("----------- RealPlay Faild : " + lastError);
				throw new ZKBusinessException("----------- RealPlay Faild : " + lastError);
			}
		}
		return false;
	}

	/**
	 * 停止录像
	 */
	@Override
	public boolean stopRecord(String sn, short channelNo) throws Exception {
		boolean flag = false;
		// Look up the play handle stored by startRecord for this device and channel; a missing
		// handle returns false.
		NativeLong playHandle = getHandle(playHandles, sn, channelNo);
		if (playHandle != null && playHandle.longValue() != -1) {
			NativeLong loginID = loginIDs.get(sn);
			// Both stop calls always run, even when the first fails, so the live stream is closed
			// whether or not saving stopped.
			boolean ret = vidOnvifPlugin.ZK_Device_StopSaveRealData(loginID.intValue(), playHandle.intValue());
			boolean ret1 = vidOnvifPlugin.ZK_Device_Net_StopRealPlay(loginID.intValue(), playHandle.intValue());
			flag = ret && ret1;
			// The handle stays in playHandles unless both stops succeed, so a later stopRecord can
			// try again.
			if (flag) {
				removeHandle(playHandles, sn, channelNo);
			} else {
				logger.error("-------- stop record :" + ret + "   -------- stop real play :" + ret1);
			}
		}
		return flag;
	}

	@Override
	public boolean startDevRecord(String sn, short channelNo) throws Exception {
		// Starts recording on the device itself, not on the host, using the one-based channel.
		NativeLong loginID = loginIDs.get(sn);
		if (loginID != null && loginID.longValue() > 0) {
			if (vidOnvifPlugin.ZK_Device_NetStartDeviceRecord(loginID.intValue(), channelNo + 1)) {
				return true;
			} else {
				logger.error("----------- StopDeviceRecord Faild : " + vidOnvifPlugin.ZK_Device_GetLastError() + " sn:" + sn);
			}
		}
		return false;
	}

	@Override
	public boolean stopDevRecord(String sn, short channelNo) throws Exception {
		// Mirrors startDevRecord: the device-side recording on channel + 1 is stopped, and any
		// failure is logged and returned as false.
		NativeLong loginID = loginIDs.get(sn);
		if (loginID != null && loginID.longValue() > 0) {
			if (vidOnvifPlugin.ZK_Device_NetStopDeviceRecord(loginID.intValue(), channelNo + 1)) {
				return true;
			} else {
				logger.error("----------- StopDeviceRecord Faild : " + vidOnvifPlugin.ZK_Device_GetLastError() + " sn:" + sn);
			}
		}
		return false;
	}

	@Override
	public VidDeviceConfigBean getConfig(NativeLong loginID) throws Exception {
		// The bean is always returned. Each of the two native queries fills only its own fields,
		// and a failure is logged and leaves those fields unset.
		VidDeviceConfigBean devConfig = new VidDeviceConfigBean();
		VidOnvifPlugin.ZKDevInfo.ByReference pDevInfoByReference = new VidOnvifPlugin.ZKDevInfo.ByReference();
		boolean ret = vidOnvifPlugin.ZK_Device_Net_GetDeviceInfo(loginID.intValue(), pDevInfoByReference);
		if (ret) {
			// The fixed-size native char arrays are padded with NUL characters; trim drops every
			// character up to U+0020, NUL included, so only the text remains.
			devConfig.setSn(new String(pDevInfoByReference.m_szSerialNumber).trim());
			devConfig.setChannelCount((short) pDevInfoByReference.m_nChannelNum);
			devConfig.setFwVersion(new String(pDevInfoByReference.m_szSoftWareVersion).trim());
			devConfig.setDevType(new String(pDevInfoByReference.m_szHardWare).trim());
			devConfig.setBrand(new String(pDevInfoByReference.m_szManufacturer).trim());
		} else {
			logger.error("----------- GetDeviceInfo Faild : " + vidOnvifPlugin.ZK_Device_GetLastError());
		}

		VidOnvifPlugin.ZKDevNetWorkParm.ByReference pZKDevNetWorkParm = new VidOnvifPlugin.ZKDevNetWorkParm.ByReference();
		ret = vidOnvifPlugin.ZK_Device_NetGetNetWorkInfo(loginID.intValue(), pZKDevNetWorkParm);
		if (ret) {
			devConfig.setWebPort(pZKDevNetWorkParm.m_nPort);
			devConfig.setGateway(new String(pZKDevNetWorkParm.m_szNetGateWay).trim());
			devConfig.setSubnetMask(new String(pZKDevNetWorkParm.m_szNetMask).trim());
		} else {
			logger.error("----------- GetNetWorkInfo Faild : " + vidOnvifPlugin.ZK_Device_GetLastError());
		}
		return devConfig;
	}

	@Override
	public String downloadByTime(String sn, short channelNo, String saveFilePath, Timestamp startTime, Timestamp endTime) {
		NativeLong loginID = loginIDs.get(sn);
		if (loginID != null && loginID.longValue() > 0) {
			VidOnvifPlugin.ZKSdkTime bTime = new VidOnvifPlugin.ZKSdkTime();
			// Timestamp.getYear counts years from 1900, so subtracting 100 and adding 2000 comes
			// to adding 1900 and gives the full year. getMonth is zero-based, hence the +1.
			bTime.dwYear = startTime.getYear() - 100 + 2000;
			bTime.dwMonth = startTime.getMonth() + 1;
			bTime.dwDay = startTime.getDate();
			bTime.dwHour = startTime.getHours();
			bTime.dwMinute = startTime.getMinutes();
			bTime.dwSecond = startTime.getSeconds();
			VidOnvifPlugin.ZKSdkTime eTime = new VidOnvifPlugin.ZKSdkTime();
			eTime.dwYear = endTime.getYear() - 100 + 2000;
			eTime.dwMonth = endTime.getMonth() + 1;
			eTime.dwDay = endTime.getDate();
			eTime.dwHour = endTime.getHours();
			eTime.dwMinute = endTime.getMinutes();
			eTime.dwSecond = endTime.getSeconds();
			// Channel 0 from the caller is requested as device channel 1, and the file is written
			// to saveFilePath.
			NativeLong downloadHandle = vidOnvifPlugin.ZK_Device_Net_DownloadByTime(loginID.intValue(), channelNo + 1, bTime, eTime, saveFilePath);
			int num = -1;
			// A handle of -1 or less means the download did not start; the native error is logged
			// and null is returned without polling.
			if (downloadHandle.longValue() > -1l) {
				HashMap<Short, NativeLong> chDownLoadHandles = downloadHandles.get(loginID);
				if (chDownLoadHandles == null) {
					chDownLoadHandles = new HashMap<Short, NativeLong>();
					downloadHandles.put(loginID, chDownLoadHandles);
				}
				// Recorded per login handle and channel so that isDownLoading can find the running
				// download.
				chDownLoadHandles.put(channelNo, downloadHandle);
			} else {
				logger.error("----------- DownloadByTime Faild : " + vidOnvifPlugin.ZK_Device_GetLastError() + "  sn:" + sn);
				return null;
			}
			// Blocks the caller, polling once a second. It returns the path when the position
			// reaches 100, and stops the download and returns null when the position goes negative
			// or the caller is interrupted.
			while (true) {
				try {
					if (downloadHandle.longValue() > -1l) {
						num = vidOnvifPlugin.ZK_Device_Net_DownloadGetPos(loginID.intValue(), downloadHandle);
						if (num < 0) {
							this.stopDownload(loginID, downloadHandle);
							return null;
						}
						if (num == 100) {
							this.stopDownload(loginID, downloadHandle);
							System.gc();
							return saveFilePath;
						}
					}
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					logger.error("exception", e);
					this.stopDownload(loginID, downloadHandle);
					Thread.currentThread().interrupt();
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Reads the live progress of the handle stored by downloadByTime for this device and channel.
	 */
	@Override
	public boolean isDownLoading(String sn, short channelNo) {
		NativeLong downloadHandle = getHandle(downloadHandles, sn, channelNo);
		if (downloadHandle != null && downloadHandle.longValue() > -1l) {
			int num = vidOnvifPlugin.ZK_Device_Net_DownloadGetPos(loginIDs.get(sn).intValue(), downloadHandle);
			// Only a position strictly between 0 and 100 counts as downloading, so a download at 0
			// or already at 100 reports false.
			if (num > 0 && num < 100) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @Description 停止下载
	 */
	@Override
	public boolean stopDownload(NativeLong loginID, NativeLong downloadHandle) {
		if (vidOnvifPlugin.ZK_Device_Net_DownloadStop(loginID.intValue(), downloadHandle)) {
			return true;
		}
		logger.error("----------- Stop Download Faild : " + vidOnvifPlugin.ZK_Device_GetLastError());
		return false;
	}

	/**
	 * The network parameters are fetched but not read; the result only says whether the query
	 * succeeded for a logged-in device.
	 */
	@Override
	public boolean getHttpPort(String sn) {
		NativeLong loginID = loginIDs.get(sn);
		if (loginID != null && loginID.longValue() > 0) {
			VidOnvifPlugin.ZKDevNetWorkParm.ByReference pZKDevNetWorkParm = new VidOnvifPlugin.ZKDevNetWorkParm.ByReference();
			if (vidOnvifPlugin.ZK_Device_NetGetNetWorkInfo(loginID.intValue(), pZKDevNetWorkParm)) {
				return true;
			} else {
				logger.error("----------- NetGetNetWorkInfo Faild : " + vidOnvifPlugin.ZK_Device_GetLastError());
			}
		}
		return false;
	}

	@Override
	public short getChannelCount(String sn) throws Exception {
		NativeLong loginID = loginIDs.get(sn);
		if (loginID != null && loginID.longValue() > 0) {
			VidOnvifPlugin.ZKDevInfo.ByReference pDevInfoByReference = new VidOnvifPlugin.ZKDevInfo.ByReference();
			boolean ret = vidOnvifPlugin.ZK_Device_Net_GetDeviceInfo(loginID.intValue(), pDevInfoByReference);
			if (ret) {
				return (short) pDevInfoByReference.m_nChannelNum;
			} else {
				logger.error("----------- GetDeviceInfo Faild : " + vidOnvifPlugin.ZK_Device_GetLastError() + "  sn:" + sn);
			}
		}
		return 0;
	}

	@Override
	public int getDiskNum(String sn) throws Exception {
		NativeLong loginID = loginIDs.get(sn);
		if (loginID != null && loginID.longValue() > 0) {
			VidOnvifPlugin.ZKStorageDeviceInformationAll.ByReference pZKStorageDeviceInformationAll = new VidOnvifPlugin.ZKStorageDeviceInformationAll.ByReference();
			boolean ret = vidOnvifPlugin.ZK_Device_NetGetStorageDiskInfo(loginID.intValue(), pZKStorageDeviceInformationAll);
			if (ret) {
				return pZKStorageDeviceInformationAll.m_nDiskNumber;
			} else {
				logger.error("----------- GetStorageDiskInfo Faild : " + vidOnvifPlugin.ZK_Device_GetLastError() + "  sn:" + sn);
			}
		}
		return 0;
	}

	@Override
	public long getDevTime(String sn) {
		NativeLong loginID = loginIDs.get(sn);
		if (loginID != null && loginID.longValue() > 0) {
			VidOnvifPlugin.ZKSdkTime.ByReference time = new VidOnvifPlugin.ZKSdkTime.ByReference();
			// The native time comes back with a one-based month, so Calendar gets month - 1.
			// Milliseconds are zeroed so the result is a whole second in the host's default time
			// zone.
			boolean ret = vidOnvifPlugin.ZK_Device_Net_QueryDeviceTime(loginID.intValue(), 1, time);
			if (ret) {
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, time.dwYear);
				cal.set(Calendar.MONTH, time.dwMonth - 1);
				cal.set(Calendar.DATE, time.dwDay);
				cal.set(Calendar.HOUR_OF_DAY, time.dwHour);
				cal.set(Calendar.MINUTE, time.dwMinute);
				cal.set(Calendar.SECOND, time.dwSecond);
				cal.set(Calendar.MILLISECOND, 0);
				return cal.getTimeInMillis();
			} else {
				logger.error("----------- QueryDeviceTime Faild : " + vidOnvifPlugin.ZK_Device_GetLastError() + "  sn:" + sn);
			}
		}
		// 0 is returned both when there is no login and when the query fails.
		return 0;
	}

	@Override
	public boolean syncDevTime(String sn) {
		NativeLong loginID = loginIDs.get(sn);
		if (loginID != null && loginID.longValue() > 0) {
			VidOnvifPlugin.ZKSdkTime time = new VidOnvifPlugin.ZKSdkTime();
			// Sends the host's current local time to the device, split into fields with a
			// one-based month.
			Calendar cal = Calendar.getInstance();
			time.dwYear = cal.get(Calendar.YEAR);
			time.dwMonth = cal.get(Calendar.MONTH) + 1;
			time.dwDay = cal.get(Calendar.DATE);
			time.dwHour = cal.get(Calendar.HOUR_OF_DAY);
			time.dwMinute = cal.get(Calendar.MINUTE);
			time.dwSecond = cal.get(Calendar.SECOND);
			boolean ret = vidOnvifPlugin.ZK_Device_Net_SetDeviceTime(loginID.intValue(), 1, time);
			if (ret) {
				return true;
			} else {
				logger.error("----------- SetDeviceTime Faild : " + vidOnvifPlugin.ZK_Device_GetLastError() + "  sn:" + sn);
			}
		}
		return false;
	}

	@Override
	public JSONArray searchDev() {
		JSONArray jsonArr = new JSONArray();
		try {
			short[] sdkTypes = { VidConstUtil.SDK_TYPE_XIONGMAI, VidConstUtil.SDK_TYPE_ONVIF };
			VidOnvifPlugin.ZKSearchDevInfo infoObj = null;
			VidOnvifPlugin.ZKSearchDevInfo[] devInfos = null;
			JSONObject json = null;
			for (short sdkType : sdkTypes) {
				infoObj = new VidOnvifPlugin.ZKSearchDevInfo();
				// toArray makes 100 structures in one contiguous native block, which the native
				// search fills in place, so the Java objects hold the results after the call.
				devInfos = (VidOnvifPlugin.ZKSearchDevInfo[]) infoObj.toArray(100);
				// Four bytes are set aside for the native found-count, but the loop below scans
				// all 100 slots instead.
				Pointer pNum = new Memory(4);

				long startMillis = System.currentTimeMillis();
				boolean bSearch = vidOnvifPlugin.ZK_Device_SearchDevice(sdkType, devInfos, 100, pNum, 5000);
				logger.info("search sdkType : " + sdkType + " time: " + (System.currentTimeMillis() - startMillis));
				if (bSearch) {
					// Slots the search did not fill have an empty IP after trimming and are
					// skipped, so only the devices found are added.
					for (VidOnvifPlugin.ZKSearchDevInfo devInfo : devInfos) {
						String ip = new String(devInfo.m_szIP).trim();
						if (StringUtils.isNotEmpty(ip)) {
							json = new JSONObject();
							json.put("host", ip);
							json.put("port", devInfo.m_nPort);
							json.put("sdkType", sdkType);
							if (sdkType == VidConstUtil.SDK_TYPE_HAIKANG) {
								json.put("brand", VidConstUtil.DEVICE_BRAND_HIKVISION);
								json.put("brandStr", "${vid_dev_brandHIKVision}");
							} else if (sdkType == VidConstUtil.SDK_TYPE_DAHUA) {
								json.put("brand", VidConstUtil.DEVICE_BRAND_DAHUA);
								json.put("brandStr", "${vid_dev_brandDahua}");
							} else if (sdkType == VidConstUtil.SDK_TYPE_XIONGMAI) {
								json.put("brand", VidConstUtil.DEVICE_BRAND_ZKVISION);
								json.put("brandStr", "${vid_dev_brandZKVision}");
							} else {
								json.put("brand", VidConstUtil.DEVICE_BRAND_ONVIF);
								json.put("brandStr", "${common_unknown}");
							}
							// Each sdkType other than ONVIF is reported as the private protocol.
							if (sdkType != VidConstUtil.SDK_TYPE_ONVIF) {
								json.put("protocol", VidConstUtil.PROTOCOL_TYPE_PRIVATE);
								json.put("protocolStr", "${vid_dev_protocolPrivate}");
							} else {
								json.put("protocol", VidConstUtil.PROTOCOL_TYPE_ONVIF);
								json.put("protocolStr", "${vid_dev_protocolOnvif}");
							}
							// The serial number is copied so a found device can be matched against
							// the loginIDs key later.
							json.put("sn", new String(devInfo.m_szSerialNumber).trim());
							jsonArr.put(json);
						}
					}

				} else {
					logger.error("----------- SearchDevice Faild : " + vidOnvifPlugin.ZK_Device_GetLastError() + "  sdkType:" + sdkType);
				}
			}

		} catch (JSONException e) {
			logger.error("Search Vid JSONException:", e);
		}
		return jsonArr;
	}

	@Override
	public String getRecordFileType() {
		// Extension for files recorded through this plugin.
		return ".vt";
	}

	@Override
	public int getLastError(String sn) {
		// The native error is global rather than per device; only when it equals VID_DEV_SUCCESS
		// is the superclass asked for an error tied to this serial number.
		int lastError = vidOnvifPlugin.ZK_Device_GetLastError();
		if (lastError == VidConstUtil.VID_DEV_SUCCESS) {
			lastError = super.getLastError(sn);
		}
		return lastError;

	}
}
