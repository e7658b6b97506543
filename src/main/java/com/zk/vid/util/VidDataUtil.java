/*
 * Formats video-linkage data for pages. It lists the channels bound to an entity, builds HTML
 * snippets for linkage icons, operation status and file type from query row arrays, checks linkage
 * files under the web root, and turns device error codes into message text. The channel-binding
 * service is fetched from the Spring context once, when the class loads, so the class can only be
 * loaded once that context is ready. The returned HTML carries ${...} placeholders.
 */
package com.zk.vid.util;

import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.Validator;
import com.zk.vid.biz.IVidChannel2EntityBiz;
import com.zk.vid.entity.VidChannel;

import java.io.File;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

// vid数据处理util类

public class VidDataUtil {
	private static Logger logger = Logger.getLogger(VidDataUtil.class);
	/**
	 * The bean is looked up by name during static initialisation, so class initialisation fails if
	 * the lookup throws.
	 */
	static private IVidChannel2EntityBiz vidChannel2EntityBiz = (IVidChannel2EntityBiz) ApplicationContextUtil
			.getContext().getBean("vidChannel2EntityBiz");

	/**
	 * 根据主动态的id,查询主动态绑定的视频设备列表
	 * 
	 * @param id
	 *            主动态的id
	 * @param request
	 * @return
	 */
	public String getBindChannelParam(Object id, HttpServletRequest request) {
		StringBuffer ret = new StringBuffer();
		try {
			// The entity class name is taken from the servlet path between the first "/" and
			// "Action": "/accDoorAction!list.action" gives "accDoor", which is capitalised to
			// "AccDoor". If either marker is absent, the result is null, the next line throws, and
			// the catch returns an empty string.
			String entityClassName = StringUtils.substringBetween(request.getServletPath(), "/", "Action");
			entityClassName = Character.toUpperCase(entityClassName.charAt(0))
					+ entityClassName.substring(1, entityClassName.length());
			// The id is cast to String, so any other id type throws and the method returns "".
			List<VidChannel> vidChannelList = vidChannel2EntityBiz.getBindChannels((String) id, entityClassName);
			for (VidChannel vidChannel : vidChannelList) {
				ret.append(vidChannel.getName() + ",");
			}
			// Drops the trailing comma, so "cam1,cam2," becomes "cam1,cam2". An empty channel list
			// leaves the buffer empty and returns "".
			if (ret.length() > 0) {
				return ret.substring(0, ret.length() - 1);
			}
		} catch (Exception e) {
			logger.error("exception", e);
		}
		return ret.toString();
	}

	/**
	 * 切割字节数组
	 * 
	 * @param array
	 *            要切割的数组
	 * @param srcPos
	 *            起始位置
	 * @param size
	 *            大小
	 * @return
	 */
	public static byte[] cutArray(byte[] array, int srcPos, int size) {
		// There is no bounds check. If srcPos plus size runs past the array, arraycopy throws. For
		// example, cutArray({1,2,3,4}, 1, 2) gives {2,3}.
		byte[] copyArray = new byte[size];
		System.arraycopy(array, srcPos, copyArray, 0, size);
		return copyArray;
	}

	// 验证vidLinkageHandle是否存在，存在将返回对应的文件图标连接，否则返回空
	public static String isExistVidLinkage(String vidLinkageHandle) throws Exception {
		// A handle comes in one of two shapes. A path (one that contains "/" or starts with "pers"
		// or "event") gives a photo link, and only when the file exists. Any other handle is read
		// as "type_id": bit 2 of type adds a capture icon and bit 1 adds a video icon, so "3_abc"
		// gives both and "1_abc" gives only video.
		String ret = "";
		if (Validator.isNotNull(vidLinkageHandle)) {
			try {
				if (vidLinkageHandle.contains("/") || vidLinkageHandle.startsWith("pers")
						|| vidLinkageHandle.startsWith("event")) {
					// The handle is escaped for JavaScript, each % becomes %25 so the value
					// survives URL decoding of the query string, and the result is HTML-escaped
					// because it sits inside an href attribute.
					ret = "<a href=\"javascript:openWindow('(rootPath)/accTransactionAction!getPersPhoto.action?photoPath="
							+ StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(vidLinkageHandle).replace("%", "%25"))
							+ "^0^0^500^500^${acc_trans_viewPhotos}')\"><img src=\"vid/images/capture_file.png\" style=\"cursor: pointer\" height=\"18px\"/></a>";
					// The link is built first and dropped when the file is not under the web root.
					if (!isFileExist(vidLinkageHandle))
						ret = "";
				} else {
					// If the prefix is not a number, or there is no part after "_" while a bit is
					// set, the code throws, logs the error and returns "".
					String[] split = vidLinkageHandle.split("_");
					int type = Integer.parseInt(split[0]);
					if ((type & 2) != 0) {
						ret += "<img src=\"vid/images/capture_file.png\" style=\"cursor: pointer\" height=\"18px\" onclick=\"viewCaptureByVidLinkHandle('"
								+ escapeJsInAttribute(split[1]) + "')\"/>";
					}
					if ((type & 1) != 0) {
						ret += "&nbsp;&nbsp;<img src=\"vid/images/video_file.png\" style=\"cursor: pointer\" height=\"18px\" onmouseover=\"viewVideoByVidLinkHandle(this,'"
								+ escapeJsInAttribute(split[1]) + "')\"/>";
					}
				}
			} catch (Exception e) {
				logger.error("exception", e);
			}
		}
		return ret;
	}

	/**
	 * Escapes for a JavaScript string literal first and for HTML second. The browser undoes the
	 * HTML escaping before the script in the attribute runs.
	 */
	private static String escapeJsInAttribute(String value) {
		return StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(value));
	}

	/**
	 * objs is a row in which [0] is the linkage type, [1] the execution status and [2] the id
	 * passed to the click handler. Only a row with status 0 gets an icon: a VIDEO row gets a
	 * download link, and any other type opens the capture viewer. A missing or unparsable cell is
	 * logged and yields "".
	 */
	public String getFileType(Object[] objs) {
		String str = "";
		try {
			if (Short.parseShort(objs[1].toString()) == VidConstUtil.EXE_SECCUESS) {
				if (Short.parseShort(objs[0].toString()) == VidConstUtil.VIDEO) {
					str = "<a href='javascript:void(0);' onclick='downLoadFile(this," + objs[2].toString()
							+ ")'><img src='/vid/images/video_file.png' height='18px' style='cursor: pointer' title='${vid_dev_videoDownload}'/></a>";
				} else {
					str = "<img src='/vid/images/capture_file.png' height='18px' style='cursor: pointer' onclick=\"javascript:viewCaptureByVidTranId('"
							+ objs[2].toString() + "');\"/>";
				}
			}
		} catch (Exception e) {
			logger.error("exception", e);
		}
		return str;
	}

	/**
	 * Uses the same row layout as getFileType. Status -1 gives red and status 0 gives green, each
	 * split into video or capture by [0]. Status 1 shows processing. Any other value, including
	 * EXE_OTHER 2, shows orange. For example, {"2","-1"} gives ${vid_channel_captureFailed}.
	 */
	public String getOperateStatus(Object[] objs) {
		String str = "";
		try {
			short s = Short.parseShort(objs[1].toString());
			switch (s) {
			case VidConstUtil.EXE_FAILD:
				if (Short.parseShort(objs[0].toString()) == VidConstUtil.VIDEO) {
					str = "<font color=\"red\">${vid_channel_videoFailed}</font>";
				} else {
					str = "<font color=\"red\">${vid_channel_captureFailed}</font>";
				}
				break;
			case VidConstUtil.EXE_SECCUESS:
				if (Short.parseShort(objs[0].toString()) == VidConstUtil.VIDEO) {
					str = "<font color=\"green\">${vid_channel_videoSuccess}</font>";
				} else {
					str = "<font color=\"green\">${vid_channel_captureSuccess}</font>";
				}
				break;
			case VidConstUtil.EXE_DEALING:
				str = "<font color=\"green\">${common_op_processing}</font>";
				break;
			default:
				str = "<font color=\"orange\">${common_other}</font>";
				break;
			}
		} catch (Exception e) {
			logger.error("exception", e);
		}
		return str;
	}

	/**
	 *
	 * 判断文件是否存在
	 *
	 * @param filePath
	 *            文件路径
	 * @return
	 */
	public static boolean isFileExist(String filePath) {
		// filePath is resolved against the deployed web application's real root directory. This
		// works only where ContextLoader has a current web application context.
		WebApplicationContext webApplicationContext = ContextLoader.getCurrentWebApplicationContext();
		ServletContext servletContext = webApplicationContext.getServletContext();
		String realPath = servletContext.getRealPath("/");
		File tempFile = new File(realPath, filePath);
		return tempFile.exists();
	}

	/**
	 * @param errorCode
	 * @return 设备错误代号信息
	 */
	public static String getErrCodeMsg(int errorCode) {
		// A code of 0 gives "". Otherwise the sign is dropped: -102 looks up ${vid_errorCode_102}.
		// If the lookup returns the bare key "vid_errorCode_102", there is no translation and the
		// result is "${base_errorCode}-102". Otherwise it is "text(-102)". A minus is shown even
		// for a positive input.
		String errorCodeMsg = "";
		// 0 成功
		if (errorCode != VidConstUtil.VID_DEV_SUCCESS) {
			errorCode = Math.abs(errorCode);
			String i18n = PageUtil.i18n("${vid_errorCode_" + errorCode + "}");
			if (i18n.equals("vid_errorCode_" + errorCode)) {
				errorCodeMsg = "${base_errorCode}" + "-" + errorCode;
			} else {
				errorCodeMsg = i18n + "(-" + errorCode + ")";
			}
		}
		return errorCodeMsg;
	}
}
