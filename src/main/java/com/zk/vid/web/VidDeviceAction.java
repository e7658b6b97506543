/*
 * Handles the web requests for video devices, built on an exporting CRUD base class whose `biz`,
 * `entity`, `request`, `retStr`, `msgStr`, `isExist` and `idsArr` members it uses. Request values
 * arrive in the `vidDevice` field, and most actions pass them to the device business layer. Those
 * actions write a status code and message back with writerRetResult or writerRetData and return
 * null instead of a view name. Device checks go through VidDeviceCommBean in a fixed order: the
 * background thread's isOnline test runs first, then initCommBean logs in, and its connect state
 * and error code decide the result.
 */
package com.zk.vid.web;

import com.zk.auth.util.AuthPermUtil;
import com.zk.base.biz.IBaseAreaExtBiz;
import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogProp;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.guard.LicenseCheckUtil;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.ExportUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.ProcessUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.common.util.StringUtil;
import com.zk.common.util.Validator;
import com.zk.common.web.ExportCrudAction;
import com.zk.vid.biz.IVidDeviceBiz;
import com.zk.vid.entity.VidDevice;
import com.zk.vid.sdk.bean.VidDeviceCommBean;
import com.zk.vid.sdk.bean.VidDeviceConfigBean;
import com.zk.vid.sdk.impl.VidOnvifPluginSDK;
import com.zk.vid.util.VidConstUtil;
import com.zk.vid.util.VidDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 视频设备Action
 *
 */
@Controller
@Scope("prototype")
public class VidDeviceAction extends ExportCrudAction<VidDevice, IVidDeviceBiz> {

	/**
	 * Filled from request parameters named vidDevice.*, as the LogRequest annotations list,
	 * through setVidDevice; add, edit, settings and the existence checks all read it.
	 */
	private VidDevice vidDevice = new VidDevice();

	@Autowired
	private IBaseAreaExtBiz baseAreaExtBiz;

	private static Logger logger = Logger.getLogger(VidDeviceAction.class);

	@Override
	public String getAll() {
		// Points the inherited entity at the bound device before delegating, so the base getAll
		// works with the submitted values.
		entity = vidDevice;
		return super.getAll();
	}

	/**
	 * @功能：保存
	 * @return
	 */
	@LogRequest(requestParams = "vidDevice.alias/vidDevice.sn/vidDevice.host")
	public String edit() {
		try {
			// Starts as failure and becomes "ok" only after a successful add or a completed
			// update.
			retStr = "400";
			if (vidDevice.getId() == null) {
				// addDevice returns an error code; getErrCodeMsg turns it into a message, and an
				// empty message counts as success.
				int ret = biz.addDevice(vidDevice);
				msgStr = VidDataUtil.getErrCodeMsg(ret);
				if("".equals(msgStr)){
					retStr = "ok";
				}
			} else {
				// Only alias and area are copied onto the stored record here; host, port, username
				// and password change only through settings().
				VidDevice device = biz.get(vidDevice.getId());
				device.setAlias(vidDevice.getAlias());
				device.setBaseArea(vidDevice.getBaseArea());
				biz.merge(device);
				retStr = "ok";
			}
		} catch (Exception e) {
			retStr = "400";
			// Any exception in the add or update path is reported with the fixed message for error
			// code 103.
			msgStr = VidConstUtil.VID_DEV_FAIL_MESSAGE.get(VidConstUtil.VID_ERRORCODE_103);
			logger.error("exception", e);
		} finally {
			// Runs in finally so a result is written even when an exception was caught.
			writerRetResult(retStr, msgStr);
		}
		return null;
	}
	
	@LogRequest(requestParams = "vidDevice.alias/vidDevice.host/vidDevice.port/vidDevice.username")
	public String settings(){
		retStr = "400";
		// The device must answer before any login is tried; otherwise the fixed message for error
		// code 101 is returned.
		if(VidDeviceCommBean.VideoThread.getInstance().isOnline(vidDevice, true)){// 判断与设备SDK是否连接
			// vidDevice must carry an id here, since unboxing a null Integer throws; the id is
			// kept locally and cleared on the bound object before initCommBean, then used to
			// reload the stored record.
			int id = vidDevice.getId();
			vidDevice.setId(null);
			VidDeviceCommBean commBean = VidDeviceCommBean.initCommBean(vidDevice);
			// A connect state of 1 together with the success code means the login with the new
			// parameters worked.
			if (commBean.getConnectState() == 1
					&& commBean.getErrorCode() == VidConstUtil.VID_DEV_SUCCESS) { //与设备连接正常
				VidDevice tempDev = biz.get(id);
				VidDeviceConfigBean config = commBean.getConfig();
				// New parameters are saved only if the device reached at them reports the same SN
				// as the stored record, so one record cannot be repointed at a different device.
				if (tempDev.getSn().equals(config.getSn())) { // sn比较
					tempDev.setHost(vidDevice.getHost());
					tempDev.setPort(vidDevice.getPort());
					tempDev.setUsername(vidDevice.getUsername());
					tempDev.setCommPwd(vidDevice.getCommPwd());
					biz.merge(tempDev);
					retStr = "ok";
				} else {
					// Values in ${...} form are message keys, the same form PageUtil.i18n resolves
					// in validDevCount.
					msgStr = "${vid_dev_snPrompt}";
				}
			} else {
				// Login failures report the bean's own error code message.
				msgStr = VidDataUtil.getErrCodeMsg(commBean.getErrorCode());
			}
		} else{
			msgStr = VidConstUtil.VID_DEV_FAIL_MESSAGE.get(VidConstUtil.VID_ERRORCODE_101);
		}
		writerRetResult(retStr, msgStr);
		return null;
	}
	
	/**
	 * @功能：验证设备名称是否存在
	 * @return
	 */
	public String isExist() {
		// An alias parameter carries the current name when editing; if the new alias equals it
		// ignoring case (Cam1 vs cam1), no query runs and isExist keeps its inherited value.
		if (request.getParameter("alias") != null) {
			if (!vidDevice.getAlias().toLowerCase().equals(request.getParameter("alias").toLowerCase())) {
				// The biz result is negated before it is written.
				isExist = !biz.isExist(vidDevice);
			}
		} else {
			isExist = !biz.isExist(vidDevice);
		}
		writerRetResult(isExist);
		return null;
	}

	/**
	 * @功能：验证设备地址是否存在
	 * @return
	 */
	public String isExistsIp() {
		if (request.getParameter("host") != null) {
			// Same pattern as isExist, but the host comparison is case-sensitive.
			if (!vidDevice.getHost().equals(request.getParameter("host"))) {
				isExist = !biz.isExist(vidDevice);
			}
		} else {
			isExist = !biz.isExist(vidDevice);
		}
		writerRetResult(isExist);
		return null;
	}

	/**
	 * @功能：按ID查询
	 * @return
	 */
	public String getById() {
		try {
			VidDevice tempDev = null;
			// Only a non-empty id loads a stored device and marks the page as an edit; a
			// non-numeric id throws and falls to the catch below.
			if (Validator.isNotNull(request.getParameter("id"))) {
				tempDev = biz.get(Integer.parseInt(request.getParameter("id")));
				request.setAttribute("tempVidDevice", tempDev);
				request.setAttribute("editPage", true);
			}
			// 判断是否支持Onvif协议
			request.setAttribute("isSupportOnvif", LicenseCheckUtil.isSupportOnvif());
			String type = request.getParameter("type");
			if (type == null) {
				return "editPage";
			} else {
				request.setAttribute("type", type);
				// For a device found by search, the bound device is shown with its host as the
				// default name.
				if (type.equals("searchAddDev")) { // 在线视频搜索添加设备
					vidDevice.setAlias(vidDevice.getHost()); // 设备名称为主机地址
					request.setAttribute("tempVidDevice", vidDevice);
					return "editPage";
				} else if (type.equals("settings")) { // 通信参数设置
					// Only "settings" has its own result name; every other type, and a missing
					// type, open editPage.
					return type;
				} else {
					return "editPage";
				}
			}
		} catch (Exception e) {
			logger.error("exception", e);
			// Any failure still opens the edit page.
			return "editPage";
		}
	}

	public String getDevByIds() {
		String type = request.getParameter("type");
		// Without a type no lookup is done and null is returned.
		if (type == null || type.isEmpty()) {
			return null;
		} else {
			// idsArr comes from the base class; the loop below shadows the vidDevice field with a
			// local.
			List<VidDevice> list = biz.findIn("id", idsArr);
			StringBuffer disabledDevName = new StringBuffer(""); // 已禁用设备
			StringBuffer offlineDevName = new StringBuffer(""); // 已离线设备
			StringBuffer devName = new StringBuffer(""); // 可用设备
			StringBuffer retIds = new StringBuffer(); // 可用设备id

			// Each device falls into exactly one list: disabled, enabled but offline, or enabled
			// and online; only online devices contribute ids.
			for (VidDevice vidDevice : list) {
				if (vidDevice.getEnabled()) {
					if (VidDeviceCommBean.VideoThread.getInstance().isOnline(vidDevice, false)) { // 设备在线
						devName.append(vidDevice.getAlias()).append(",");
						retIds.append(vidDevice.getId()).append(",");
					} else {
						offlineDevName.append(vidDevice.getAlias()).append(",");
					}
				} else {
					disabledDevName.append(vidDevice.getAlias()).append(",");
				}
			}
			// Each buffer ends with a comma, which is cut; ids 3 and 7 give "3,7," and then "3,7",
			// and an empty buffer stays "".
			request.setAttribute("retIds", retIds.toString().equals("") ? "" : retIds.substring(0, retIds.length() - 1));
			request.setAttribute("devicesName", devName.toString().equals("") ? "" : devName.substring(0, devName.length() - 1));
			request.setAttribute("disabledDevName", disabledDevName.toString().equals("") ? "" : disabledDevName.substring(0, disabledDevName.length() - 1));
			request.setAttribute("offlineDevName", offlineDevName.toString().equals("") ? "" : offlineDevName.substring(0, offlineDevName.length() - 1));	
		}
		// The type parameter doubles as the result name.
		return type;
	}

	/**
	 * @功能：删除
	 * @return
	 */
	@LogDB(items = @LogDBItem(idsNameInReq = "ids", entityClass = "VidDevice", entityFields = { "alias", "sn" }))
	public String del() {
		try {
			String ids = AuthPermUtil.filterIdByUser(VidDevice.class, request.getParameter("ids"));
			// 删除通道，停止相关的联动、布控任务，停止录像等
			biz.delDevHandle(ids);
			retStr = "ok";
		} catch (Exception e) {
			retStr = "400";
			// The exception's own message is returned to the caller.
			msgStr = e.getMessage();
			logger.error("exception", e);
		} finally {
			writerRetResult(retStr, msgStr);
		}
		return null;
	}

	/**
	 * 设备离线恢复，设备启用（包括设备启用后制定布控计划的删除任务）
	 * 
	 * @return
	 */
	@LogDB(items = @LogDBItem(idsNameInReq = "ids", entityClass = "VidDevice", entityFields = { "alias", "sn" }))
	public String enable() {
		String ids = request.getParameter("ids");
		biz.enableDevice(ids);
		// retStr and msgStr are not set in this method, so their current values are written as
		// they are; disable does the same.
		writerRetResult(retStr, msgStr);
		return null;
	}

	/**
	 * @内容：设备禁用（包括设备启用后制定布控计划的删除任务）
	 * @return
	 */
	@LogDB(items = @LogDBItem(idsNameInReq = "ids", entityClass = "VidDevice", entityFields = { "alias", "sn" }))
	public String disable() {
		String ids = request.getParameter("ids");
		biz.disableDevice(ids);
		writerRetResult(retStr, msgStr);
		return null;
	}

	/**
	 * 更新设备通道与数据库一致
	 */
	@LogDB(items = @LogDBItem(idsNameInReq = "ids", entityClass = "VidDevice", entityFields = { "alias", "sn" }))
	public String syncChannel() {
		retStr = "400";
		String ids = request.getParameter("ids");
		// Same convention as edit: the code maps to a message, and an empty message means success.
		int ret = biz.updateSyncDeviceChannel(ids);
		msgStr = VidDataUtil.getErrCodeMsg(ret);
		if("".equals(msgStr)){
			retStr = "ok";
		}
		writerRetResult(retStr, msgStr);
		return null;
	}

	/**
	 * 同步设备时间
	 */
	@LogDB(items = @LogDBItem(idsNameInReq = "devIds", entityClass = "VidDevice", entityFields = { "alias", "sn" }))
	public String syncTime() {
		// Progress is begun once, updated after each device and finished in finally, so the
		// progress display always completes.
		ProcessUtil processUtil = new ProcessUtil(); // 记录同步进度
		try {
			String ids = request.getParameter("devIds");
			List<VidDevice> devList = biz.findIn("id", StringUtil.stringToList(ids));
			if (devList != null && !devList.isEmpty()) {
				processUtil.beginProcess("${common_op_processing}...<br/>");
				VidDevice dev = null;
				int len = devList.size();
				for (int i = 0; i < len; i++) {
					dev = devList.get(i);
					// Float division gives the percentage done after each device; with 4 devices
					// the steps are 25, 50, 75 and 100.
					int total = (int) (((float) (i + 1) / devList.size()) * 100);
					// Reset for each device, so after the loop msgStr holds only the last device's
					// message, which is what gets written.
					msgStr = "";
					VidDeviceCommBean commBean = VidDeviceCommBean.initCommBean(dev);
					if (commBean.getConnectState() == 1
							&& commBean.getErrorCode() == VidConstUtil.VID_DEV_SUCCESS) {
						// A failed time sync reports the bean's error code message; the device
						// name and message go into the progress text.
						if (commBean.syncDevTime(true)) {
							msgStr = "";
						} else {
							msgStr = VidDataUtil.getErrCodeMsg(commBean.getErrorCode());
						}
					} else {
						msgStr = VidDataUtil.getErrCodeMsg(commBean.getErrorCode());
					}
					processUtil.setProcess(processUtil.new ProcessBean(100, total, dev.getAlias() + " : " + msgStr
							+ "...<br/>"));
				}
			}
			// Set even when no devices were found or some syncs failed; per-device results appear
			// only in the progress text.
			retStr = "ok";
		} catch (Exception e) {
			retStr = "400";
			logger.error("exception", e);
		} finally {
			processUtil.finishProcess("${common_dev_opComplish}");
		}
		writerRetResult(retStr, msgStr);
		return null;
	}

	/**
	 * 获取设备树（有分组的树形结构）
	 * 
	 * @return
	 */
	public String getDeviceTree() {
		printWriter(biz.getDeviceTree());
		return null;
	}

	/**
	 * 功能：获取IP，SN 返回json格式
	 * 
	 * @return
	 */
	public String getAllIPSn() {
		JSONObject devInfoJson = new JSONObject();
		List<VidDevice> devList = biz.getAll();

		JSONArray ipArray = new JSONArray();
		JSONArray snArray = new JSONArray();
		// The two arrays stay parallel: index i in each belongs to the same device.
		for (VidDevice dev : devList) {
			ipArray.put(dev.getHost());
			snArray.put(dev.getSn());
		}
		try {
			devInfoJson.put("ipAddress", ipArray);
			devInfoJson.put("sn", snArray);
		} catch (JSONException e) {
			// The checked JSONException is rethrown unchecked with only its message.
			throw new RuntimeException(e.getMessage());
		}
		retStr = "ok";
		writerRetData(retStr, null, devInfoJson);
		return null;
	}

	/**
	 * 导出
	 * 
	 * @throws Exception
	 */
	@LogProp
	public String export() throws Exception {
		try {
			String queryConditions = request.getParameter("queryConditions");
			// The 1=1 gives the user filter and query conditions appended next a WHERE clause to
			// extend.
			String hql = "from VidDevice e where 1=1";
			hql += AuthPermUtil.getFilterHqlByUser(VidDevice.class, "e");
			List<String> params = new ArrayList<String>();
			// baseArea.name is the single field name passed to packageHQL with the query
			// conditions.
			params.add("baseArea.name");
			hql = ExportUtil.packageHQL(queryConditions, params, hql);
			List<VidDevice> vidDeviceList = getDataSource(hql);

			// 构造转换对象
			Map<String, List<String>> converContent = new HashMap<String, List<String>>();
			// 转换协议类型
			List<String> protocolValue = new ArrayList<String>();
			// Each list maps a stored value to a localized label as "value=label", keyed by the
			// entity field name ("protocol", "enabled", "brand"); each list ends with a " = "
			// entry.
			protocolValue.add("0=" + ApplicationContextUtil.getValue("vid_dev_protocolPrivate"));
			protocolValue.add("1=" + ApplicationContextUtil.getValue("vid_dev_protocolOnvif"));
			protocolValue.add(" = ");
			converContent.put("protocol", protocolValue);
			// 转换禁用状态
			List<String> ableValue = new ArrayList<String>();
			ableValue.add("true=" + ApplicationContextUtil.getValue("common_enable"));
			ableValue.add("false=" + ApplicationContextUtil.getValue("common_disable"));
			ableValue.add(" = ");
			converContent.put("enabled", ableValue);
			// 转换品牌
			List<String> brandValue = new ArrayList<String>();
			// Brand codes step by 100, from 100 to 1000.
			brandValue.add("100=" + ApplicationContextUtil.getValue("vid_dev_brandZKVision"));
			brandValue.add("200=" + ApplicationContextUtil.getValue("vid_dev_brandHIKVision"));
			brandValue.add("300=" + ApplicationContextUtil.getValue("vid_dev_brandDahua"));
			brandValue.add("400=" + ApplicationContextUtil.getValue("vid_dev_brandXM"));
			brandValue.add("500=" + ApplicationContextUtil.getValue("vid_dev_brandAxis"));
			brandValue.add("600=" + ApplicationContextUtil.getValue("vid_dev_brandSony"));
			brandValue.add("700=" + ApplicationContextUtil.getValue("vid_dev_brandHanHua"));
			brandValue.add("800=" + ApplicationContextUtil.getValue("vid_dev_brandUnv"));
			brandValue.add("900=" + ApplicationContextUtil.getValue("vid_dev_brandZenoTech"));
			brandValue.add("1000=" + ApplicationContextUtil.getValue("vid_dev_brandOnvif"));

			brandValue.add(" = ");
			converContent.put("brand", brandValue);

			return exportNew(vidDeviceList, null, converContent, null);
		} catch (Exception e) {
			// exportResult is set to 2 before the exception is rethrown.
			exportResult = 2;
			throw new RuntimeException(e);
		}

	}

	/**
	 * @功能：搜索未添加设备
	 */
	@LogProp
	public String searchDev() {
		JSONObject devInfoJson = new JSONObject();
		try {
			// nowTime is echoed back in every response, including the 64-bit refusal.
			devInfoJson.put("nowTime", request.getParameter("nowTime"));
			// On a 64-bit JVM, where the JVM property sun.arch.data.model is "64", the Onvif
			// search is not run and status 500 is returned.
			if("64".equals(System.getProperty("sun.arch.data.model"))){
				msgStr = "${vid_dev_sdkx64}";
				retStr = "500";
				writerRetData(retStr, msgStr, devInfoJson);
				return null;
			}
			JSONArray devArray = VidOnvifPluginSDK.getInstance().searchDev();
			// devCount is simply the length of the array the SDK returned.
			devInfoJson.put("devCount", devArray.length());
			devInfoJson.put("devData", devArray);
			devInfoJson.put("isSupportOnvif", LicenseCheckUtil.isSupportOnvif());
		} catch (JSONException e) {
			throw new RuntimeException(e.getMessage());
		}
		retStr = "ok";
		writerRetData(retStr, msgStr, devInfoJson);
		return null;
	}

	/**
	 * 页面验证设备是否登录，然后获取设备的sn和验证设备通道数是否超过license
	 * 
	 * @return
	 */
	public String validDevCount() {
		String sn = "";
		// 先判断是否登录成功
		String ipAddress = request.getParameter("ipHost");
		String ipPort = request.getParameter("port");
		String userName = request.getParameter("username");
		String commPwd = request.getParameter("comPwd");
		String brand = request.getParameter("brand");
		String sdkType = request.getParameter("sdkType");
		String protocol = request.getParameter("protocol");
		// Onvif协议及sdkType为300的设备不支持64位系统
		if (Short.parseShort(protocol) == VidConstUtil.PROTOCOL_TYPE_ONVIF || Short.parseShort(sdkType) == VidConstUtil.SDK_TYPE_XIONGMAI) {
			if("64".equals(System.getProperty("sun.arch.data.model"))){
				msgStr = "${vid_dev_sdkx64}";
				retStr = "500";
				writerRetResult(retStr, msgStr);
				return null;
			}
			// An Onvif device also needs Onvif support in the license; the Xiongmai SDK type skips
			// this check.
			if(Short.parseShort(protocol) == VidConstUtil.PROTOCOL_TYPE_ONVIF && !LicenseCheckUtil.isSupportOnvif()){
				msgStr = "${vid_dev_onvifSupport}";
				retStr = "500";
				writerRetResult(retStr, msgStr);
				return null;
			}
		}
		
		// A transient device is built from the parameters only for testing; nothing is saved here.
		VidDevice device = new VidDevice();
		device.setHost(ipAddress);
		device.setPort(Integer.parseInt(ipPort));
		device.setUsername(userName);
		device.setCommPwd(commPwd);
		device.setBrand(Short.parseShort(brand));
		device.setSdkType(Short.parseShort(sdkType));
		device.setProtocol(Byte.parseByte(protocol));

		if(VidDeviceCommBean.VideoThread.getInstance().isOnline(device, true)){
			int currDevCount = biz.getChannelEnableCount();
			logger.info("--------------------------curr device count:" + currDevCount);
			logger.info("--------------------------vid license:" + LicenseCheckUtil.getDeviceCount(LicenseCheckUtil.LicenseModule.VID));
			// 验证设备通道数是否超过license
			LicenseCheckUtil.ResultCode resultCode = LicenseCheckUtil.isCountOutRangeVid(currDevCount + 1);
			if (LicenseCheckUtil.ResultCode.SUCCESS == resultCode) {
				VidDeviceCommBean commBean = VidDeviceCommBean.initCommBean(device);
				// 未登录成功，不建立连接
				if (commBean.getConnectState() == 1
						&& commBean.getErrorCode() == VidConstUtil.VID_DEV_SUCCESS) {
					retStr = "ok";
					// sn and the channel count are read back from device after initCommBean; sn
					// stays "" on every failure path.
					sn = device.getSn();
					// 判断设备通道数是否超过License限制
					int surplusCount = LicenseCheckUtil.getDeviceCount(LicenseCheckUtil.LicenseModule.VID) - currDevCount;
					if (device.getChannelCount() > 1 && device.getChannelCount() > surplusCount) {
						msgStr = String.format(PageUtil.i18n("${vid_dev_enableChannel}"), surplusCount);
					}
				} else {
					msgStr = VidDataUtil.getErrCodeMsg(commBean.getErrorCode());
					retStr = "400";
				}
			} else {
				// Each license result maps to its own message key, and all of them return status
				// 500.
				if (LicenseCheckUtil.ResultCode.OVER == resultCode) {
					msgStr = String.format(PageUtil.i18n("${vid_dev_maxCount}"), currDevCount);
				} else if (LicenseCheckUtil.ResultCode.TRIALEXPIRED == resultCode) {
					msgStr = "${common_license_trialExpired}";
				} else if (LicenseCheckUtil.ResultCode.EXPIRED == resultCode) {
					msgStr = "${common_license_expired}";
				} else if (LicenseCheckUtil.ResultCode.UNAUTH == resultCode) {
					msgStr = "${auth_license_noLicense}";
				} else {
					msgStr = "${auth_license_checkError}";
				}
				retStr = "500";
			}
		} else {
			retStr = "400";
			msgStr = VidConstUtil.VID_DEV_FAIL_MESSAGE.get(VidConstUtil.VID_ERRORCODE_101);
		}
		writerRetData(retStr, msgStr, sn);
		return null;
	}
	
	/**
	 * 功能：查询品牌支持
	 * 
	 * @return
	 */
	public String getBrandSupports() {
		Properties appConfig = PropertiesUtil.getProperties();
		// If the property is absent, only the Hikvision brand constant is returned; otherwise the
		// comma-separated list is printed as stored.
		String brandSupport = appConfig.getProperty("vid.brandSupport", String.valueOf(VidConstUtil.DEVICE_BRAND_HIKVISION)); // 默认支持的品牌，列表中只显示这些品牌，多个使用","隔开
		printWriter(brandSupport);
		return null;
	}

	public VidDevice getVidDevice() {
		return vidDevice;
	}

	public void setVidDevice(VidDevice vidDevice) {
		this.vidDevice = vidDevice;
	}

}
