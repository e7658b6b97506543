/*
 * Manages video channels: it creates them when a device is added or its channel count grows, and
 * enables or disables them within the licensed limit. It also builds connection details for one
 * channel and filters channels by a user's areas. Licence headroom is the licensed VID device
 * count minus the enabled channels, which getChannelEnableCount gets by counting rows with enabled
 * true. Disabling first asks the device service whether a car park uses the channels, and binding
 * lookups go through the channel-to-entity service.
 */
package com.zk.vid.biz.impl;

import com.zk.auth.biz.IAuthUserBiz;
import com.zk.auth.entity.AuthUser;
import com.zk.base.entity.BaseArea;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.guard.LicenseCheckUtil;
import com.zk.common.guard.LicenseCheckUtil.LicenseModule;
import com.zk.common.guard.LicenseCheckUtil.ResultCode;
import com.zk.common.util.PageUtil;
import com.zk.vid.biz.IVidChannel2EntityBiz;
import com.zk.vid.biz.IVidChannelBiz;
import com.zk.vid.biz.IVidDeviceBiz;
import com.zk.vid.dao.IVidChannelDao;
import com.zk.vid.entity.VidChannel;
import com.zk.vid.entity.VidDevice;
import com.zk.vid.sdk.bean.VidDeviceCommBean.VideoThread;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VidChannelBiz extends BaseBiz<VidChannel, IVidChannelDao> implements IVidChannelBiz {

	@Autowired
	private IAuthUserBiz authUserBiz;

	@Autowired
	private IVidDeviceBiz vidDeviceBiz;

	@Autowired
	private IVidChannel2EntityBiz vidChannel2EntityBiz;

	@Override
	public void addChannel(VidDevice vidDevice) {
		VidChannel channel = null;
		// Headroom is computed once before saving: licence 16 with 10 enabled gives 6, so an
		// 8-channel device gets channels 0 to 5 enabled and 6 to 7 disabled; a negative value
		// leaves all disabled.
		int count = LicenseCheckUtil.getDeviceCount(LicenseModule.VID) - this.getChannelEnableCount();
		for (short i = 0; i < vidDevice.getChannelCount(); i++) {
			channel = new VidChannel();
			channel.setChannelNo(i);
			// 许可剩余数量内的通道默认启用
			if (i < count) {
				channel.setEnabled(true);
			} else {
				channel.setEnabled(false);
			}
			// Names are the alias plus a 1-based number, so channel 0 of "Cam" becomes "Cam-1".
			channel.setName(vidDevice.getAlias() + "-" + (i + 1));
			channel.setDevice(vidDevice);
			dao.save(channel);
		}
	}

	@Override
	public void updateSyncChannel(VidDevice vidDevice, int chCount) {
		// When the count grows, new channels are numbered from the old count up to chCount-1;
		// otherwise channels numbered at or above chCount are disabled but kept.
		if (vidDevice.getChannelCount() < chCount) {
			VidChannel channel = null;
			int count = LicenseCheckUtil.getDeviceCount(LicenseModule.VID) - this.getChannelEnableCount();
			for (short i = vidDevice.getChannelCount(); i < chCount; i++) {
				channel = new VidChannel();
				channel.setChannelNo(i);
				// 许可剩余数量内的通道默认启用
				if (i < count + vidDevice.getChannelCount()) {
					channel.setEnabled(true);
				} else {
					channel.setEnabled(false);
				}
				channel.setName(vidDevice.getAlias() + "-" + (i + 1));
				channel.setDevice(vidDevice);
				dao.save(channel);
			}
		} else {
			// 禁用超出通道数的通道
			for (VidChannel channel : vidDevice.getChannelSet()) {
				if (channel.getChannelNo() >= chCount) {
					channel.setEnabled(false);
					dao.merge(channel);
				}
			}
		}
	}

	@Override
	public boolean updateChannel(VidChannel vidChannel) {
		dao.merge(vidChannel);
		return true;
	}

	@Override
	public void enableChannel(String ids) {
		List<VidChannel> channelList = dao.getChannelByIdScope(ids, false);
		if (channelList.size() > 0) {
			int currChannelCount = this.getChannelEnableCount();
			int count = 0;// 记录失败的个数
			// The check adds the whole list size to the current enabled count, so 10 enabled plus
			// 3 selected checks 13.
			ResultCode resultCode = LicenseCheckUtil.isCountOutRangeVid(currChannelCount + channelList.size());
			if (ResultCode.SUCCESS != resultCode) {
				if (ResultCode.OVER == resultCode) {
					String msg = "";
					// The over-limit message shows the remaining headroom when some is left,
					// otherwise the current enabled count.
					if (LicenseCheckUtil.getDeviceCount(LicenseModule.VID) - currChannelCount > 0) {
						msg = String.format(PageUtil.i18n("${vid_dev_outNumber}"),
								LicenseCheckUtil.getDeviceCount(LicenseModule.VID) - currChannelCount);
					} else {
						msg = String.format(PageUtil.i18n("${vid_dev_maxCount}"), currChannelCount);
					}
					throw new ZKBusinessException(msg);
				} else if (ResultCode.TRIALEXPIRED == resultCode) {
					// 试用许可证过期
					throw new ZKBusinessException("${common_license_trialExpired}");
				} else if (ResultCode.EXPIRED == resultCode) {
					// 许可证授权过期
					throw new ZKBusinessException("${common_license_expired}");
				} else if (ResultCode.UNAUTH == resultCode) {
					// 未授权,请先添加证书导入
					throw new ZKBusinessException("${auth_license_noLicense}");
				} else {
					// 许可校验失败
					throw new ZKBusinessException("${auth_license_checkError}");
				}
			} else {
				// Channels whose device is disabled are skipped and counted, and the exception
				// after the loop reports that count once the other channels are processed.
				for (VidChannel channel : channelList) {
					if (channel.getDevice().getEnabled()) {
						if (!channel.getEnabled()) {
							channel.setEnabled(true);
							dao.merge(channel);
						}
					} else {
						count++;
					}
				}
				if (count > 0) {
					throw new ZKBusinessException(
							String.format(PageUtil.i18n("${vid_channel_devOfChannelDisable}"), count));
				}
			}
		}
	}

	@Override
	public void disableChannel(String ids) {
		Set<Integer> delIdSet = new HashSet<>();
		// ids must be comma-separated integers; if a car park uses any of them, the method throws
		// before changing any channel.
		String[] delIds = ids.split(",");
		for (String id : delIds) {
			delIdSet.add(Integer.parseInt(id));
		}
		if (vidDeviceBiz.isUsedInPark(delIdSet)) {
			throw new ZKBusinessException("${vid_channel_bingInPark}");
		}
		List<VidChannel> channelList = dao.getChannelByIdScope(ids, true);
		for (VidChannel channel : channelList) {
			if (channel.getEnabled()) {
				channel.setEnabled(false);
				dao.merge(channel);
			}
		}
	}

	@Override
	public int getChannelEnableCount() {
		// Counts enabled channels across all devices; this is the figure compared with the
		// licence.
		return dao.countByProperties(new String[] { "enabled" }, new Object[] { true });

	}

	@Override
	public JSONObject getDevInfoById(String chId) {
		JSONObject jsonobject = new JSONObject();
		VidChannel vidChannel = dao.get(Integer.parseInt(chId));
		try {
			if (vidChannel != null) {
				VidDevice vidDevice = vidChannel.getDevice();
				if (vidChannel.getEnabled()) {
					// The return value is not used; vid_online is read from the device afterwards.
					VideoThread.getInstance().isVideoOnline(vidDevice);
					jsonobject.put("channelId", chId);
					jsonobject.put("vid_devId", vidDevice.getId());
					jsonobject.put("vid_ip", vidDevice.getHost());
					jsonobject.put("vid_online", vidDevice.getOnline());
					jsonobject.put("vid_port", vidDevice.getPort().toString());
					jsonobject.put("vid_login", vidDevice.getUsername());
					jsonobject.put("vid_pwd", vidDevice.getCommPwd());
					jsonobject.put("vid_brand", vidDevice.getBrand().toString());
					jsonobject.put("vid_sdkType", vidDevice.getSdkType().toString());
					jsonobject.put("vid_chCount", vidDevice.getChannelCount().toString());
					jsonobject.put("vid_chNo", vidChannel.getChannelNo());
					jsonobject.put("vid_protocol", vidChannel.getDevice().getProtocol());
				} else {
					// A disabled channel or a missing channel returns only a message under key
					// "400" instead of device fields.
					jsonobject.put("400", PageUtil.i18n("${common_dev_offlinePrompt}"));
				}
			} else {
				jsonobject.put("400", PageUtil.i18n("${common_prompt_exception_datanoexists}"));
			}
		} catch (Exception e) {
			// Exceptions from building the JSON are rethrown unchecked, carrying only the message.
			throw new RuntimeException(e.getMessage());
		}
		return jsonobject;
	}

	@Override
	public List<VidChannel> getChannelByFilterUser(String uId) {
		AuthUser user = authUserBiz.get(Integer.parseInt(uId));
		Set<BaseArea> areaSet = user.getAreaSet();// 获取用户关联的区域
		String hql = "from VidChannel e where 1=1";
		// Superusers and users with no areas see every channel; others see channels whose device
		// is in one of their areas, so areas 2 and 5 give "in (2,5)" once the trailing comma is
		// cut.
		if (!user.getIsSuperuser() && areaSet.size() > 0) {
			String areaId = "";
			for (BaseArea area : areaSet) {
				areaId = areaId + area.getId() + ",";
			}
			hql += " and device.baseArea.id in (" + areaId.substring(0, areaId.length() - 1) + ")";
		}
		List<VidChannel> vidChannelList = dao.find(hql);
		return vidChannelList;
	}

	@Override
	public List<VidChannel> getBindChannels(String ids, String modelName) {
		return vidChannel2EntityBiz.getBindChannels(ids, modelName);
	}

}
