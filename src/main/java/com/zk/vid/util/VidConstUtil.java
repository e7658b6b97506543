/*
 * Holds the shared constants of the video module: codes for device brand, series and SDK type,
 * default SDK login ports, protocol and linkage types, execution status, record modes and default
 * file settings. Brand codes step by 100, while SDK type codes are a separate numbering. The
 * static block fills a map from each device error code to an i18n placeholder of the form
 * ${vid_errorCode_N}. Other classes in the package read these values directly.
 */
package com.zk.vid.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members. VidCommonUtil compares a brand as a string against the comma-separated
 * vid.brandSupport list, so a brand code added here is accepted only once its number is listed in
 * that setting.
 */
public class VidConstUtil {
	/*---------设备品牌-----------------------------*/
	public static final short DEVICE_BRAND_ZKVISION = 100;
	//海康
	public static final short DEVICE_BRAND_HIKVISION = 200;
	//大华
	public static final short DEVICE_BRAND_DAHUA = 300;
	public static final short DEVICE_BRAND_XM = 400;
	//Axis
	public static final short DEVICE_BRAND_AXIS = 500;
	//Sony
	public static final short DEVICE_BRAND_SONY = 600;
	public static final short DEVICE_BRAND_HANHUA = 700;
	//宇视
	public static final short DEVICE_BRAND_UNV = 800;
	public static final short DEVICE_BRAND_ZENOTECH = 900;
	//ONVIF
	public static final short DEVICE_BRAND_ONVIF = 1000;

	/*---------设备分类-----------------------------*/
	public static final short DEVICE_SERIES_IR = 1;
	public static final short DEVICE_SERIES_GT = 2;
	public static final short DEVICE_SERIES_DF = 3;

	/*---------SDK类型： 1:海信，2:威乾，300:xionmai,5:海康-----------------*/
	public static final short SDK_TYPE_HAIXIN = 1;
	/**
	 * SDK type codes are not contiguous, and 300 and 1000 are also brand codes, so a brand value
	 * and an SDK type value can hold the same number.
	 */
	public static final short SDK_TYPE_WEIQIAN = 2;
	public static final short SDK_TYPE_XIONGMAI = 300;
	public static final short SDK_TYPE_HAIKANG = 5;
	public static final short SDK_TYPE_DAHUA = 6;
	public static final short SDK_TYPE_JIEGAO = 9;
	public static final short SDK_TYPE_ONVIF = 1000;

	/*---------SDK登录默认端口-----------------*/
	public static final int SDK_DEF_PORT_HAIXIN = 80;
	/**
	 * Each of the seven SDK types above has one default login port here, matched by the name
	 * suffix.
	 */
	public static final int SDK_DEF_PORT_WEIQIAN = 9008;
	public static final int SDK_DEF_PORT_XIONGMAI = 34567;
	public static final int SDK_DEF_PORT_JIEGAO = 554;
	public static final int SDK_DEF_PORT_HAIKANG = 8000;
	public static final int SDK_DEF_PORT_DAHUA = 37777;
	public static final int SDK_DEF_PORT_ONVIF = 8080;

	/*--------OCX登录默认web端口--------------*/
	public static final short OCX_DEF_WEBPORT = 80;


	/* @function: 协议类型*/

	//私有协议
	public static final byte PROTOCOL_TYPE_PRIVATE = 0;
	//通过ONVIF通用接口获取
	public static final byte PROTOCOL_TYPE_ONVIF = 1;

	/**
	 * 定义设备操作时返回值
	 */
	public static int VID_DEV_SUCCESS = 0;
	/**
	 * The codes are held as positive numbers. VidDataUtil.getErrCodeMsg takes the absolute value
	 * of a device result, so a result of -101 or 101 both reach the ${vid_errorCode_101} key.
	 */
	public static int VID_ERRORCODE_101 = 101;
	public static int VID_ERRORCODE_102 = 102;
	public static int VID_ERRORCODE_103 = 103;
	public static int VID_ERRORCODE_104 = 104;
	public static int VID_ERRORCODE_105 = 105;
	public static int VID_ERRORCODE_106 = 106;
	public static int VID_ERRORCODE_107 = 107;

	/**
	 * @function: 定义设备错误信息
	 */
	public static final Map<Integer, String> VID_DEV_FAIL_MESSAGE = new HashMap<Integer, String>();

	static {
		// Keys are autoboxed, so a lookup needs an Integer key. The values are i18n placeholders
		// rather than text, in the same ${...} form that VidDataUtil passes to PageUtil.i18n.
		VID_DEV_FAIL_MESSAGE.put(VID_ERRORCODE_101, "${vid_errorCode_101}");
		VID_DEV_FAIL_MESSAGE.put(VID_ERRORCODE_102, "${vid_errorCode_102}");
		VID_DEV_FAIL_MESSAGE.put(VID_ERRORCODE_103, "${vid_errorCode_103}");
		VID_DEV_FAIL_MESSAGE.put(VID_ERRORCODE_104, "${vid_errorCode_104}");
		VID_DEV_FAIL_MESSAGE.put(VID_ERRORCODE_105, "${vid_errorCode_105}");
		VID_DEV_FAIL_MESSAGE.put(VID_ERRORCODE_106, "${vid_errorCode_106}");
		VID_DEV_FAIL_MESSAGE.put(VID_ERRORCODE_107, "${vid_errorCode_107}");
	}

	/*--------- 设备联动文件类型--------------*/
	public static final String VID_LINKAGE_PHOTO = "photo";
	public static final String VID_LINKAGE_VIDEO = "video";


	/*---------SDK通信类型-----------------*/
	//视频联动
	public static final short VIDEO = 1;
	//抓拍联动
	public static final short CAPTURE = 2;

	//执行失败
	public static final short EXE_FAILD = -1;
	//执行成功
	public static final short EXE_SECCUESS = 0;
	//执行中
	public static final short EXE_DEALING = 1;
	//其他
	public static final short EXE_OTHER = 2;


	/*---------系统参数读取-----------------*/
	//联动文件存储地址路径（\vid\videoLinkageFile）
	public static final String VIDEO_DEF_FILE_PATH = "D:\\BioSecurityFile\\vid\\videoLinkageFile";
	//空间不足时删除方式：1:自动删除,2:仅记录日志
	public static final String VIDEO_DELETE_FILE = "1";
	//无视频设备是否启用 1:启用,2:不启用
	public static final String VIDEO_NO_VIDEO = "2";

	/*-----------录像方式：1:服务器录像,2:设备录像,3:两者----------*/
	public static final byte SERVER_RECORD = 1;
	/**
	 * Record modes 1 to 3 choose server, device or both.
	 */
	public static final byte DEVICE_RECORD = 2;
	public static final byte BOTH_RECORD = 3;

	/*-----------拍照时，录像预录时间（单位：秒）----------*/
	public static final byte PRERECORDINGTIME = 5;

	//设备文件缓存路径
	public static final String VID_DEV_RECORD_FILE_PATH = "vid_device_record";
}
