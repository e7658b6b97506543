/*
 * Wraps a native device library, loaded once through JNA, as a singleton video device SDK. Most
 * public operations start from a serial number, look up the native login handle that login stored
 * in the inherited loginIDs map, and call the library only when that handle is positive. login
 * must therefore succeed before snapshots, recording, downloads, configuration reads or time calls
 * do anything. logout and DeInitSDK drop that handle together with the cached configuration,
 * live-view handles and download handles kept for it. Native structures are written to memory
 * before each call and read back afterwards, so fields the library fills become visible in Java.
 */
package com.zk.vid.sdk.impl;

import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.util.Validator;
import com.zk.vid.entity.VidDevice;
import com.zk.vid.sdk.VidNetLibPlugin;
import com.zk.vid.sdk.VidPluginSDK;
import com.zk.vid.sdk.bean.VidDeviceConfigBean;
import com.zk.vid.util.VidConstUtil;
import com.zk.vid.util.VidDataUtil;

import java.io.File;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;

import org.codehaus.jettison.json.JSONArray;

/**
 * 中控通用SDK操作相关
 */
public class VidNetLibPluginSDK extends VidPluginSDK {

	/**
	 * Native binding shared by every instance; the static block below assigns it once, when the
	 * class is loaded.
	 */
	private static VidNetLibPlugin vidNetLibPlugin = null;
	/**
	 * Set lazily by getInstance, so the native init call in the constructor runs only when the
	 * first instance is made.
	 */
	private static VidPluginSDK vidPluginSDK = null;// 单例模式
	static {
		// 通过jna的Native类加载NetLibPlugin库
		String dllPath = "dll/" + System.getProperty("sun.arch.data.model") + "/zkteco/NetLibPlugin";
		// The library path includes the JVM data model (32 or 64), so the matching folder is
		// chosen on Windows; on other platforms the name "c" is passed to loadLibrary instead.
		vidNetLibPlugin = Native.loadLibrary((Platform.isWindows() ? dllPath : "c"), VidNetLibPlugin.class);
	}

	/**
	 * Private so that instances come only from getInstance; isInitSdk records whether the native
	 * init succeeded, and login and relogin throw a business exception while it is false.
	 */
	private VidNetLibPluginSDK() {
		// 初始化sdk socket库
		isInitSdk = vidNetLibPlugin.SV_NETAPI_Init();
	}

	// 获取单例sdk
	public static VidPluginSDK getInstance() {
		if (vidPluginSDK == null)
			vidPluginSDK = new VidNetLibPluginSDK();
		return vidPluginSDK;
	}

	@Override
	public boolean DeInitSDK() throws Exception {
		// The caches are cleared only when the SDK was initialised and the deinit result is not
		// -1; otherwise all state is kept and false is returned, so a later call can retry.
		if (isInitSdk && -1 != vidNetLibPlugin.SV_NETAPI_DeInit()) {
			isInitSdk = false;
			loginIDs.clear();
			devConfigs.clear();
			playHandles.clear();
			downloadHandles.clear();
			return true;
		}
		return false;
	}

	/**
	 * 使用指定端口和sdk类型登录设备
	 */
	private boolean login(VidDevice vidDevice, int port, short sdkType) throws Exception {
		VidNetLibPlugin.SV_NETAPI_DVR_DEVICEINFO lpDeviceInfo = new VidNetLibPlugin.SV_NETAPI_DVR_DEVICEINFO();
		// write copies the empty Java fields into native memory before the call, and read
		// afterwards copies back what the library filled in, such as byChanNum.
		lpDeviceInfo.write();
		NativeLong loginID = vidNetLibPlugin.SV_NETAPI_Login(vidDevice.getHost(), (short) port,
				vidDevice.getUsername(), vidDevice.getCommPwd(), sdkType, lpDeviceInfo);
		lpDeviceInfo.read();
		// A handle of 0 means the login failed; nothing is cached, so the caller can retry with
		// another port or SDK type.
		if (0 == loginID.longValue()) {
			return false;
		} else if (vidDevice.getId() == null) {// 创建设备
			// getConfig needs the fresh handle; the serial number it finds becomes the device's sn
			// and the key for the cache entry below.
			VidDeviceConfigBean devConfig = getConfig(loginID);
			devConfig.setSdkType(sdkType);
			devConfig.setPort(port);
			vidDevice.setSdkType(sdkType);
			vidDevice.setPort(port);
			vidDevice.setSn(devConfig.getSn());
			vidDevice.setWebPort(devConfig.getWebPort());
			// 设置通道数
			short channelCount = (short) lpDeviceInfo.byChanNum;
			if (channelCount == 0) {// 获取到0时尝试通过别的方式获取
				channelCount = getChannelCount(devConfig.getSn());
			}
			vidDevice.setChannelCount(channelCount);
			devConfig.setChannelCount(channelCount);
		}
		// Every successful login is cached under the device's serial number, which for a new
		// device was just taken from its config.
		loginIDs.put(vidDevice.getSn(), loginID);
		logger.info("----------      Login Success Handel : " + loginID.longValue());
		return true;
	}
	
	/**
	 * Returns true at once if a positive handle is already cached for the serial number. Otherwise
	 * it tries the device's own port and SDK type, and for a device without an id falls back to
	 * brand-specific defaults; the result of the last attempt is returned. Throws a business
	 * exception when the library was not initialised.
	 */
	@Override
	public boolean login(VidDevice vidDevice) throws Exception {
		if (isInitSdk) {
			boolean ret = true;

			NativeLong loginID = null;
			// A new device may not have a serial number yet, so the cache is consulted only when
			// one is set.
			if (Validator.isNotNull(vidDevice.getSn())) {
				loginID = loginIDs.get(vidDevice.getSn());
			}
			if (loginID != null && loginID.longValue() > 0) {
				return ret;
			}
			ret = login(vidDevice, vidDevice.getPort(), vidDevice.getSdkType());

			if (!ret && vidDevice.getId() == null) {// 创建设备才自动搜索端口
				// 适配多种设备的工作模式
				switch (vidDevice.getBrand()) {
				case VidConstUtil.DEVICE_BRAND_ZKVISION:
					if (vidDevice.getSdkType() == VidConstUtil.SDK_TYPE_XIONGMAI) {
						if (vidDevice.getPort() != VidConstUtil.SDK_DEF_PORT_XIONGMAI) {
							ret = login(vidDevice, VidConstUtil.SDK_DEF_PORT_XIONGMAI, VidConstUtil.SDK_TYPE_XIONGMAI);
						}
					} else if (vidDevice.getSdkType() == VidConstUtil.SDK_TYPE_JIEGAO) {
						if (vidDevice.getPort() != VidConstUtil.SDK_DEF_PORT_JIEGAO) {
							ret = login(vidDevice, VidConstUtil.SDK_DEF_PORT_JIEGAO, VidConstUtil.SDK_TYPE_JIEGAO);
						}
					} else {
						// The two types are paired by index with their default ports. For each
						// pair, the default port is tried with that type and then the device's own
						// port with that type, stopping at the first success; each step is skipped
						// when the device's own port or type already equals that pair's value.
						short[] sdkTypes = { VidConstUtil.SDK_TYPE_HAIXIN, VidConstUtil.SDK_TYPE_WEIQIAN };
						int[] sdkPorts = { VidConstUtil.SDK_DEF_PORT_HAIXIN, VidConstUtil.SDK_DEF_PORT_WEIQIAN };
						for (int i = 0; i < sdkTypes.length; i++) {
							if (vidDevice.getPort() != sdkPorts[i]) {// 更换端口登录
								ret = login(vidDevice, sdkPorts[i], sdkTypes[i]);
								if (ret) {
									break;
								}
							}
							if (vidDevice.getSdkType() != sdkTypes[i]) {// 更换workmode登录
								ret = login(vidDevice, vidDevice.getPort(), sdkTypes[i]);
								if (ret) {
									break;
								}
							}
						}
					}
					break;
				case VidConstUtil.DEVICE_BRAND_DAHUA:
					if (vidDevice.getPort() != VidConstUtil.SDK_DEF_PORT_DAHUA) {
						ret = login(vidDevice, VidConstUtil.SDK_DEF_PORT_DAHUA, VidConstUtil.SDK_TYPE_DAHUA);
					}
					break;
				// Any brand not matched above falls back to one fixed default port and SDK type.
				default:
					if (vidDevice.getPort() != VidConstUtil.SDK_DEF_PORT_HAIKANG) {
						ret = login(vidDevice, VidConstUtil.SDK_DEF_PORT_HAIKANG, VidConstUtil.SDK_TYPE_HAIKANG);
					}
					break;
				}
			}
			return ret;
		} else {
			throw new ZKBusinessException(VidDataUtil.getErrCodeMsg(VidConstUtil.VID_ERRORCODE_103));
		}
	}

	/**
	 * Drops the cached handle and logs in again with the stored port and SDK type, without login's
	 * brand fallbacks and without refreshing the device fields. A new positive handle replaces the
	 * cache entry; a rejected login returns false, and the result of the preceding logout is not
	 * checked.
	 */
	@Override
	public boolean relogin(VidDevice vidDevice) throws Exception {
		if (isInitSdk) {
			logout(vidDevice.getSn());
			VidNetLibPlugin.SV_NETAPI_DVR_DEVICEINFO lpDeviceInfo = new VidNetLibPlugin.SV_NETAPI_DVR_DEVICEINFO();
			lpDeviceInfo.write();
			NativeLong loginID = vidNetLibPlugin.SV_NETAPI_Login(vidDevice.getHost(), vidDevice.getPort().shortValue(),
					vidDevice.getUsername(), vidDevice.getCommPwd(), vidDevice.getSdkType().shortValue(), lpDeviceInfo);
			lpDeviceInfo.read();
			if (loginID.longValue() > 0) {
				loginIDs.put(vidDevice.getSn(), loginID);
				return true;
			}
		} else {
			throw new ZKBusinessException(VidDataUtil.getErrCodeMsg(VidConstUtil.VID_ERRORCODE_103));
		}
		return false;
	}

	@Override
	public boolean logout(String sn) throws Exception {
		// The handle is removed from the cache before the native logout, so a failed logout leaves
		// the serial number logged out on the Java side while its config and stream handles stay
		// cached.
		NativeLong loginID = loginIDs.remove(sn);
		if (loginID != null && loginID.longValue() > 0) {
			if (!vidNetLibPlugin.SV_NETAPI_Logout(loginID)) {
				return false;
			}
			devConfigs.remove(sn);
			playHandles.remove(loginID);
			downloadHandles.remove(loginID);
		}
		// A serial number with no cached handle counts as success.
		return true;
	}

	@Override
	public boolean snapPicture(String sn, short channelNo, String filePath) throws Exception {
		NativeLong loginID = loginIDs.get(sn);
		if (loginID != null && loginID.longValue() > 0) {
			// Any non-negative result from the snapshot call counts as success.
			return vidNetLibPlugin.SV_NETAPI_SnapJpegExt(loginID, channelNo, filePath).longValue() >= 0;
		}
		return false;
	}

	/**
	 * 启动实时视频
	 */
	private NativeLong realPlay(short channelNo, NativeLong loginID) {
		// The ByReference subclass marks the structure to be passed to the native call as a
		// pointer.
		VidNetLibPlugin.SV_NETAPI_DVR_CLIENTINFO clientInfo = new VidNetLibPlugin.SV_NETAPI_DVR_CLIENTINFO.ByReference();
		clientInfo.lChannel = new NativeLong(channelNo);
		clientInfo.lLinkMode = new NativeLong(0L);
		clientInfo.realPlayType = 0; // 默认解码后播放
		clientInfo.hPlayWnd = null;// lphWnd设置为空，只录码流不播放
		return vidNetLibPlugin.SV_NETAPI_RealPlay(loginID, clientInfo);
	}

	@Override
	public boolean startRecord(String sn, short channelNo, String filePath) throws Exception {
		NativeLong loginID = loginIDs.get(sn);
		if (loginID != null && loginID.longValue() > 0) {
			// 先预览操作获取句柄
			NativeLong playHandle = realPlay(channelNo, loginID);
			// Only a positive play handle is cached, keyed first by login handle and then by
			// channel; a second start on the same channel replaces the stored handle.
			if (playHandle.longValue() > 0) {
				HashMap<Short, NativeLong> chPlays = playHandles.get(loginID);
				if (chPlays == null) {
					chPlays = new HashMap<>();
					playHandles.put(loginID, chPlays);
				}
				chPlays.put(channelNo, playHandle);
				if (vidNetLibPlugin.SV_NETAPI_StartSaveRealData(playHandle, filePath)) {
					return true;
				}
				// saving did not start: close the live view again
				vidNetLibPlugin.SV_NETAPI_StopRealPlay(playHandle);
				chPlays.remove(channelNo);
			}
		}
		return false;
	}

	/**
	 * Saving and live view are both stopped even if the first stop fails; the handle is forgotten
	 * only when both succeed, so a failed stop can be retried.
	 */
	@Override
	public boolean stopRecord(String sn, short channelNo) throws Exception {
		boolean flag = false;
		NativeLong playHandle = getHandle(playHandles, sn, channelNo);
		if (playHandle != null && playHandle.longValue() != 0L) {
			boolean ret = vidNetLibPlugin.SV_NETAPI_StopSaveRealData(playHandle);
			boolean ret1 = vidNetLibPlugin.SV_NETAPI_StopRealPlay(playHandle);
			flag = ret && ret1;
			if (flag) {
				removeHandle(playHandles, sn, channelNo);
			} else {
				logger.error("-------- stop record :" + ret + "   -------- stop real play :" + ret1);
			}
		}
		return flag;
	}

	/**
	 * Starts recording on the device itself, unlike startRecord, which saves the stream locally;
	 * it needs a cached positive handle for the serial number.
	 */
	@Override
	public boolean startDevRecord(String sn, short channelNo) throws Exception {
		NativeLong loginID = loginIDs.get(sn);
		if (loginID != null && loginID.longValue() > 0) {
			if (vidNetLibPlugin.SV_NETAPI_StartDevRecord(loginID, new NativeLong(channelNo))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean stopDevRecord(String sn, short channelNo) throws Exception {
		NativeLong loginID = loginIDs.get(sn);
		if (loginID != null && loginID.longValue() > 0) {
			return vidNetLibPlugin.SV_NETAPI_StopDevRecord(loginID, new NativeLong(channelNo));
		}
		return false;
	}

	/**
	 * Reads two native config blocks with the given handle. The device block supplies serial
	 * number, firmware and model; the network block supplies web port, mask, gateway and, if no
	 * serial number was found, a fallback one. Each block is used only when its call returns 0,
	 * and the result is always cached under whatever serial number it ends with.
	 */
	@Override
	public VidDeviceConfigBean getConfig(NativeLong loginID) throws Exception {
		VidDeviceConfigBean devConfig = new VidDeviceConfigBean();// 设备信息
		NativeLong channel = new NativeLong(0L);
		NativeLong conf;
		// 获取设备信息
		VidNetLibPlugin.SV_DEVICE_INFO devInfo = new VidNetLibPlugin.SV_DEVICE_INFO();
		// 记录返回的实际字节数
		Pointer pSize = new IntByReference().getPointer();
		devInfo.write();
		conf = vidNetLibPlugin.SV_NETAPI_GetDevConfig(loginID, 28693, channel,
				devInfo.getPointer(), devInfo.size(), pSize);
		devInfo.read();
		if (0 == conf.longValue()) {
			// Byte buffers become trimmed strings; a value that contains NULL_STRING is treated as
			// missing.
			String sn = new String(devInfo.aszServerSerialNumber).trim();
			if (Validator.isNotNull(sn) && !sn.contains(NULL_STRING)) {
				devConfig.setSn(sn);
			}
			devConfig.setFwVersion(new String(devInfo.aszServerSoftVersion).trim());
			devConfig.setDevType(new String(devInfo.aszServerModel).trim());
		}
		// 获取设备网络配置
		VidNetLibPlugin.SV_S_NETWORK_INFO devInfo_net = new VidNetLibPlugin.SV_S_NETWORK_INFO();

		devInfo_net.write();
		conf = vidNetLibPlugin.SV_NETAPI_GetDevConfig(loginID, 28692, channel,
				devInfo_net.getPointer(), devInfo_net.size(), pSize);
		devInfo_net.read();
		if (0 == conf.longValue()) {
			String webPort = new String(devInfo_net.Stu_HttpPort.szHttpPort).trim();
			if (Validator.isNotNull(webPort) && !webPort.contains(NULL_STRING)) {
				// Short.parseShort throws NumberFormatException for text that is not a number
				// within short range, and that exception leaves getConfig.
				devConfig.setWebPort(Short.parseShort(webPort));
			} else {
				devConfig.setWebPort(VidConstUtil.OCX_DEF_WEBPORT);
			}
			if (Validator.isNull(devConfig.getSn())) {
				String mac = new String(devInfo_net.Stu_NetAttr.szMacaddress).trim();
				if (!mac.contains(NULL_STRING)) {
					// Colons are stripped so the MAC text alone serves as the serial number.
					devConfig.setSn(mac.replaceAll(":", ""));
				} else {
					devConfig.setSn(System.currentTimeMillis() + "");// 填补都为 (null) 的情况
				}
			}
			devConfig.setSubnetMask(new String(devInfo_net.Stu_NetAttr.szNetmask).trim());
			devConfig.setGateway(new String(devInfo_net.Stu_NetAttr.szGateway).trim());
			devConfig.setChannelCount(getChannelCount(devConfig.getSn()));
		}
		devConfigs.put(devConfig.getSn(), devConfig);
		return devConfig;
	}

	/**
	 * Returns "" at once when no positive handle is cached for the serial number.
	 */
	@Override
	public String downloadByTime(String sn, short channelNo, String saveFilePath, Timestamp startTime,
			Timestamp endTime) {
		NativeLong loginID = loginIDs.get(sn);
		if (loginID != null && loginID.longValue() > 0) {
			// 设定录像开始时间
			VidNetLibPlugin.NET_TIME struStartTime = new VidNetLibPlugin.NET_TIME();
			// Timestamp's getters count years from 1900 and months from 0, so both are shifted;
			// for example, a getMonth of 0 is written as month 1.
			struStartTime.dwYear = startTime.getYear() + 1900;
			struStartTime.dwMonth = startTime.getMonth() + 1;
			struStartTime.dwDay = startTime.getDate();
			struStartTime.dwHour = startTime.getHours();
			struStartTime.dwMinute = startTime.getMinutes();
			struStartTime.dwSecond = startTime.getSeconds();
			// 设定录像结束时间
			VidNetLibPlugin.NET_TIME struStopTime = new VidNetLibPlugin.NET_TIME();
			struStopTime.dwYear = endTime.getYear() + 1900;
			struStopTime.dwMonth = endTime.getMonth() + 1;
			struStopTime.dwDay = endTime.getDate();
			struStopTime.dwHour = endTime.getHours();
			struStopTime.dwMinute = endTime.getMinutes();
			struStopTime.dwSecond = endTime.getSeconds();

			// mkdir creates only the last directory level of the save path, so its parent must
			// already exist; substring throws when the path contains no File.separator, because
			// lastIndexOf then returns -1.
			File f = new File(saveFilePath.substring(0, saveFilePath.lastIndexOf(File.separator)));
			if (!f.exists()) {
				f.mkdir();
			}

			NativeLong downloadHandle = vidNetLibPlugin.SV_NETAPI_DownloadByTime(loginID, new NativeLong(channelNo),
					struStartTime, struStopTime, saveFilePath);
			int num = -1;
			// Unlike login handles, 0 is accepted here. The caller is blocked, polling once a
			// second, until the position reaches 100 (returns the path), or goes negative or the
			// caller is interrupted (stops the download and returns "").
			if (downloadHandle.longValue() > -1) {
				// 记录下载句柄
				HashMap<Short, NativeLong> chDownLoadHandles = downloadHandles.get(loginID);
				if (chDownLoadHandles == null) {
					chDownLoadHandles = new HashMap<>();
					downloadHandles.put(loginID, chDownLoadHandles);
				}
				chDownLoadHandles.put(channelNo, downloadHandle);
				while (true) {
					try {
						if (downloadHandle.longValue() > -1) {
							num = vidNetLibPlugin.SV_NETAPI_GetDownloadPos(loginID, downloadHandle);
							if (num < 0) {
								stopDownload(loginID, downloadHandle);
								break;
							} else {
								if (num == 100) {
									stopDownload(loginID, downloadHandle);// 下载完成后 关闭下载
									System.gc();
									return saveFilePath;
								}
							}
						}
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						logger.error("exception", e);
						stopDownload(loginID, downloadHandle);
						Thread.currentThread().interrupt();
						break;
					}
				}
			}
		}
		return "";
	}

	/**
	 * True only while the reported position is strictly between 0 and 100, so a download at 0 or
	 * one that has finished reads as not downloading.
	 */
	@Override
	public boolean isDownLoading(String sn, short channelNo) {
		NativeLong downloadHandle = getHandle(downloadHandles, sn, channelNo);
		if (downloadHandle != null && downloadHandle.longValue() > -1) {
			int num = vidNetLibPlugin.SV_NETAPI_GetDownloadPos(loginIDs.get(sn), downloadHandle);
			if (num > 0 && num < 100) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The handle object is overwritten in place with the result of the stop call; in
	 * downloadByTime this is the same NativeLong that was stored in downloadHandles.
	 */
	@Override
	public boolean stopDownload(NativeLong loginID, NativeLong downloadHandle) {
		if (downloadHandle.longValue() > -1) {
			downloadHandle.setValue(vidNetLibPlugin.SV_NETAPI_StopDownload(loginID, downloadHandle).longValue());
			return true;
		}
		return false;
	}

	/**
	 * The boolean reports whether the config read with a cached handle returned 0; it carries no
	 * port value.
	 */
	@Override
	public boolean getHttpPort(String sn) {
		NativeLong loginID = loginIDs.get(sn);
		if (loginID != null && loginID.longValue() > 0) {
			NativeLong channel = new NativeLong(0L);
			NativeLong conf;
			VidNetLibPlugin.SV_S_HTTP_INFO httpInfo = new VidNetLibPlugin.SV_S_HTTP_INFO();
			// 记录返回的实际字节数
			Pointer pSize = new IntByReference().getPointer();
			httpInfo.write();
			conf = vidNetLibPlugin.SV_NETAPI_GetDevConfig(loginID, 28688, channel,
					httpInfo.getPointer(), httpInfo.size(), pSize);
			httpInfo.read();
			return conf.longValue() == 0L;
		} else {
			return true;// 填补兼容老固件获取不到的情况
		}
	}

	/**
	 * Returns the channel count from the work-state block, narrowed to short, or 0 when no
	 * positive handle is cached or the read fails; login treats 0 as a count still to be fetched.
	 */
	@Override
	public short getChannelCount(String sn) throws Exception {
		NativeLong loginID = loginIDs.get(sn);
		if (loginID != null && loginID.longValue() > 0) {
			NativeLong channel = new NativeLong(0L);
			NativeLong conf;
			VidNetLibPlugin.SV_DEV_WORK_STATE devwsInfo = new VidNetLibPlugin.SV_DEV_WORK_STATE();
			devwsInfo.write();
			// 记录返回的实际字节数
			Pointer pSize = new IntByReference().getPointer();
			conf = vidNetLibPlugin.SV_NETAPI_GetDevConfig(loginID, 28696, channel,
					devwsInfo.getPointer(), devwsInfo.size(), pSize);
			devwsInfo.read();
			if (0 == conf.longValue()) {
				return devwsInfo.lChanNum.shortValue();
			}
		}
		return 0;
	}

	/**
	 * Returns 0 both when not logged in and when the read fails, so a 0 cannot tell a device
	 * without disks from a failed query.
	 */
	@Override
	public int getDiskNum(String sn) throws Exception {
		NativeLong loginID = loginIDs.get(sn);
		if (loginID != null && loginID.longValue() > 0) {
			NativeLong channel = new NativeLong(0L);
			NativeLong conf;
			VidNetLibPlugin.SV_DISK_INFO hdiskInfo = new VidNetLibPlugin.SV_DISK_INFO();
			hdiskInfo.write();
			// 记录返回的实际字节数
			Pointer pSize = new IntByReference().getPointer();
			conf = vidNetLibPlugin.SV_NETAPI_GetDevConfig(loginID, 28695, channel,
					hdiskInfo.getPointer(), hdiskInfo.size(), pSize);
			hdiskInfo.read();
			if (0 == conf.longValue()) {
				return hdiskInfo.dwDiskNum;
			}
		}
		return 0;
	}

	/**
	 * Rebuilds the device time in the JVM's default time zone, shifting the month back to 0-based
	 * and clearing milliseconds; returns 0 when no handle is cached or the query fails.
	 */
	@Override
	public long getDevTime(String sn) {
		NativeLong loginID = loginIDs.get(sn);
		if (loginID != null && loginID.longValue() > 0) {
			VidNetLibPlugin.NET_TIME time = new VidNetLibPlugin.NET_TIME();
			if (vidNetLibPlugin.SV_NETAPI_QueryDeviceTime(loginID, time)) {
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, time.dwYear);
				cal.set(Calendar.MONTH, time.dwMonth - 1);
				cal.set(Calendar.DAY_OF_MONTH, time.dwDay);
				cal.set(Calendar.HOUR_OF_DAY, time.dwHour);
				cal.set(Calendar.MINUTE, time.dwMinute);
				cal.set(Calendar.SECOND, time.dwSecond);
				cal.set(Calendar.MILLISECOND, 0);
				return cal.getTimeInMillis();
			}
		}
		return 0;
	}

	/**
	 * Sends the JVM's current local time with the month shifted to 1-based; milliseconds are
	 * dropped because the structure has no field for them.
	 */
	@Override
	public boolean syncDevTime(String sn) {
		NativeLong loginID = loginIDs.get(sn);
		if (loginID != null && loginID.longValue() > 0) {
			VidNetLibPlugin.NET_TIME time = new VidNetLibPlugin.NET_TIME();
			Calendar cal = Calendar.getInstance();
			time.dwYear = cal.get(Calendar.YEAR);
			time.dwMonth = cal.get(Calendar.MONTH) + 1;
			time.dwDay = cal.get(Calendar.DAY_OF_MONTH);
			time.dwHour = cal.get(Calendar.HOUR_OF_DAY);
			time.dwMinute = cal.get(Calendar.MINUTE);
			time.dwSecond = cal.get(Calendar.SECOND);
			return vidNetLibPlugin.SV_NETAPI_SetupDeviceTime(loginID, time);
		}
		return false;
	}

	/**
	 * Returns null on every call.
	 */
	@Override
	public JSONArray searchDev() {
		return null;
	}
}
