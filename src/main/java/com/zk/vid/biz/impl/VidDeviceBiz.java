/*
 * Manages video device records. A device is added only after the vendor SDK connects to it, and
 * its channel count is re-read from the device on sync. Enabling is capped by the licensed channel
 * count. Disabling or deleting is refused while any of the device's channels is bound to a parking
 * space. The area/device/channel tree is built as nested JSON. Channel rows go through the
 * injected channel service, while device rows go through this class's DAO.
 */
package com.zk.vid.biz.impl;

import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthOperateUtil;
import com.zk.auth.util.AuthPermUtil;
import com.zk.base.biz.IBaseAreaBiz;
import com.zk.base.biz.IBaseMapPosBiz;
import com.zk.base.entity.BaseArea;
import com.zk.base.util.BasePromptUtil;
import com.zk.base.util.InvokeUtil;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.exception.ZKBusinessException;
import com.zk.common.guard.LicenseCheckUtil;
import com.zk.common.guard.LicenseCheckUtil.LicenseModule;
import com.zk.common.guard.LicenseCheckUtil.ResultCode;
import com.zk.common.util.ConverterUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.Validator;
import com.zk.vid.biz.IVidChannelBiz;
import com.zk.vid.biz.IVidDeviceBiz;
import com.zk.vid.dao.IVidDeviceDao;
import com.zk.vid.entity.VidChannel;
import com.zk.vid.entity.VidDevice;
import com.zk.vid.sdk.bean.VidDeviceCommBean;
import com.zk.vid.sdk.bean.VidDeviceConfigBean;
import com.zk.vid.util.VidCommonUtil;
import com.zk.vid.util.VidConstUtil;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Persists VidDevice rows through the inherited dao and delegates channel rows, areas and map
 * positions to the injected services.
 */
@Service
public class VidDeviceBiz extends BaseBiz<VidDevice, IVidDeviceDao> implements IVidDeviceBiz{
	
	@Autowired
	private IVidChannelBiz vidChannelBiz;
	@Autowired
	private IBaseAreaBiz baseAreaBiz;
	@Autowired
	private IBaseMapPosBiz baseMapPosBiz;
	/**
	 * Returns VID_DEV_SUCCESS when the device connected and was saved; otherwise returns the SDK
	 * error code and saves nothing.
	 */
	@Override
	public int addDevice(VidDevice vidDevice) {
		int ret = VidConstUtil.VID_DEV_SUCCESS;
		try {
			// This throw lands in the catch below and is rethrown as a new ZKBusinessException
			// carrying the same message key.
			if(!VidCommonUtil.isSupportBrand(vidDevice.getBrand())){//判断是否支持此厂商产品
				throw new ZKBusinessException("${vid_dev_noSupportManufacturer}");
			}
			VidDeviceCommBean commBean = VidDeviceCommBean.initCommBean(vidDevice);
			// Both conditions must hold: connect state 1 with a non-success error code still takes
			// the else branch.
			if(commBean.getConnectState()==1&&commBean.getErrorCode()==VidConstUtil.VID_DEV_SUCCESS){
				vidDevice.setEnabled(true);
				VidDeviceConfigBean config = commBean.getConfig();
				if(Validator.isNull(vidDevice.getFwVersion()))//设备第一次添加，设备版本特殊情况下，不能从sdk中获取，由用户输入
					vidDevice.setFwVersion(config.getFwVersion());
				vidDevice.setDeviceType(config.getDevType());//设备型号
				vidDevice.setCreateTime(new Timestamp(System.currentTimeMillis()));
				vidDevice.setSubnetMask(config.getSubnetMask());//子网掩码
				vidDevice.setGateway(config.getGateway());//网关
				AuthUser user = AuthPermUtil.getCurrentUser();
				vidDevice.setCreateOperator(user.getUsername());
				// The device is saved before its channels are created and before the clock is
				// synced, so a failure in either later step still surfaces as an exception from
				// this method.
				dao.save(vidDevice);
				//添加通道数据
				vidChannelBiz.addChannel(vidDevice);
				//同步时间
				commBean.syncDevTime(true);
			}else{
				ret = commBean.getErrorCode();
			}		
		} catch (Exception e) {
			// Every failure, including SDK and DAO exceptions, reaches the caller as
			// ZKBusinessException with only the original message.
			throw new ZKBusinessException(e.getMessage());
		}
		return ret;
	}

	/**
	 * ids is handed unchanged to findDeviceByIds; the returned code is that of the last device
	 * that failed to connect, or success if none failed.
	 */
	@Override
	public int updateSyncDeviceChannel(String ids) {
		int ret = VidConstUtil.VID_DEV_SUCCESS;
		List<VidDevice> devList = dao.findDeviceByIds(ids);
		try{
			for (VidDevice vidDevice : devList) {
				// Each device is logged out before a new comm bean connects and reads its
				// configuration.
				VidDeviceCommBean.VideoThread.logout(vidDevice);
				VidDeviceCommBean commBean = VidDeviceCommBean.initCommBean(vidDevice);
				if(commBean.getConnectState()==1&&commBean.getErrorCode()==VidConstUtil.VID_DEV_SUCCESS){
					VidDeviceConfigBean config = commBean.getConfig();
					// Channels are touched only when the stored count differs from the device's,
					// e.g. stored 4 and reported 8 updates the channels to 8 and merges the
					// device.
					if(vidDevice.getChannelCount().shortValue()!=config.getChannelCount()){
						//更新通道设置
						vidChannelBiz.updateSyncChannel(vidDevice,config.getChannelCount());
						//更新数据库
						vidDevice.setChannelCount(config.getChannelCount());
						dao.merge(vidDevice);
					}
				}else{
					// A failed device does not stop the loop, so earlier failure codes are
					// overwritten by later ones.
					ret = commBean.getErrorCode();
					continue;
				}
			}
		}catch(Exception e){
			throw new RuntimeException(e.getMessage());
		}
		return ret;
	}

	/**
	 * Enables the given devices and their disabled channels, stopping once the licensed channel
	 * total is reached; any license result other than SUCCESS throws.
	 */
	@Override
	public void enableDevice(String ids) {
		//许可的通道数不足时不能启用设备
		int currDevCount = vidChannelBiz.getChannelEnableCount();
		// The check asks whether one more enabled channel still fits the license, e.g. 15 enabled
		// of 16 licensed passes and 16 of 16 returns OVER.
		ResultCode resultCode = LicenseCheckUtil.isCountOutRangeVid(currDevCount+1);
		if(ResultCode.SUCCESS == resultCode){
			List<VidDevice> devList = dao.findDeviceByIds(ids);
			// count is the number of channels still free under the license.
			int count = LicenseCheckUtil.getDeviceCount(LicenseModule.VID)-vidChannelBiz.getChannelEnableCount();
			int i=0;
			for(VidDevice dev:devList){
				// i only grows inside the channel loop, so a disabled device is enabled only while
				// channel slots remain. For example, with count 2 and device A holding three
				// disabled channels, A and two channels are enabled and i ends at 3. A following
				// disabled device B then stays disabled and its channels are skipped.
				if(!dev.getEnabled() && i<count){
					dev.setEnabled(true);
					dao.merge(dev);
				}
				for(VidChannel vidChannel:dev.getChannelSet()){
					// Short-circuiting means i is incremented only for disabled channels of an
					// enabled device, including the one whose check fails.
					if(dev.getEnabled() && !vidChannel.getEnabled() && (i++)<count){
						vidChannel.setEnabled(true);
						vidChannelBiz.merge(vidChannel);
					}
				}
			}
		}else if(ResultCode.OVER == resultCode){
			throw new ZKBusinessException(String.format(PageUtil.i18n("${vid_dev_maxCount}"),currDevCount));
		}else if(ResultCode.TRIALEXPIRED == resultCode){
			throw new ZKBusinessException("${common_license_trialExpired}");
		}else if(ResultCode.EXPIRED == resultCode){
			throw new ZKBusinessException("${common_license_expired}");
		}else if (ResultCode.UNAUTH == resultCode) {
			throw new ZKBusinessException("${auth_license_noLicense}");
		} else  {
			throw new ZKBusinessException("${auth_license_checkError}");
		}
	}

	@Override
	public boolean disableDevice(String ids) {
		boolean ret = true;
		List<VidDevice> devList = dao.findDeviceByIds(ids);
		//获取通道id
		Set<Integer> delIdSet = new HashSet<Integer>();
		// All channel ids of the selected devices are gathered first so the parking check covers
		// every device before anything changes.
		for(VidDevice dev:devList)
			for(VidChannel vidChannel:dev.getChannelSet())
				delIdSet.add(vidChannel.getId());
		//通道与车位绑定后，不能禁用设备
		if(isUsedInPark(delIdSet)){
			throw new ZKBusinessException("${vid_channel_bingInPark}");
		}
		// Only rows whose flag actually changes are merged; the method always returns true or
		// throws.
		for(VidDevice dev:devList){
            if (dev.getEnabled()) {
            	dev.setEnabled(false);
            	dao.merge(dev);
		    }
		    for(VidChannel vidChannel:dev.getChannelSet()){
	            if (vidChannel.getEnabled()) {
	            	vidChannel.setEnabled(false);
	            	vidChannelBiz.merge(vidChannel);
			    }
	    	}
		}
		return ret;
	}

	/**
	 * Uses the same parking guard as disableDevice, then logs devices out, deletes them and
	 * removes their channels' map positions; it always returns true or throws.
	 */
	@Override
	public boolean delDevHandle(String ids) {
		boolean rs = true;
		List<VidDevice> devList = dao.findDeviceByIds(ids);
		Set<Integer> delIdSet = new HashSet<Integer>();
		for(VidDevice dev:devList)
			for(VidChannel vidChannel:dev.getChannelSet())
				delIdSet.add(vidChannel.getId());
		if(isUsedInPark(delIdSet)){
			throw new ZKBusinessException("${vid_channel_bingInPark}");
		}
		for(VidDevice dev:devList){
			// A logout failure is only printed, so an unreachable device can still be deleted.
			try {
				//注销登录
				VidDeviceCommBean.VideoThread.logout(dev);
			} catch(Exception e){
				e.printStackTrace();
			}
			delete(dev);
		}
		// Map positions are keyed by the channel ids joined into one string and by the simple
		// class name VidChannel; the call is skipped when the devices had no channels.
		if(!delIdSet.isEmpty())
			baseMapPosBiz.delMapPosByEntityId(ConverterUtil.collConvertStr(delIdSet), VidChannel.class.getSimpleName());
		return rs;
	}
	
	/**
     * 判断实体是否正在被停车使用
     */
	@Override
	public boolean isUsedInPark(Set<Integer> delIdSet) {
		boolean isUsedInPark = false;
		// The parking service is invoked by bean and method name only when the park module exists,
		// so without that module the answer is always false.
		if(AuthOperateUtil.isExistInSystemModule("park")){
			isUsedInPark = (Boolean)InvokeUtil.invokeObjMethod("parkVidChannelBiz", "isUsedInPark", new Class[]{Set.class}, new Object[]{delIdSet}, true);
		}
		return isUsedInPark;
	}
	
	@Override
	public int getChannelEnableCount() {
		return vidChannelBiz.getChannelEnableCount();
	}

	/**
	 * Returns a root node with id 0 whose item holds the trees of all root areas, or a no-data
	 * prompt node when nothing is visible to the current user.
	 */
	@Override
	public JSONObject getDeviceTree() {
		JSONObject dev = new JSONObject();
		//获取当前登录用户
		AuthUser user = AuthPermUtil.getCurrentUser();
		//获取有数据权限的区域id
		List<Integer> filterAreaIdList = baseAreaBiz.getFilterAreaId(user);
		//获取根区域的id
		List<Integer> rootAreaIdList=  baseAreaBiz.findRootAreaId();
		
		try{
			JSONArray devTree = new JSONArray();
			JSONArray tempJsonArray;
			//循环根区域
			for(Integer areaId : rootAreaIdList){
				// One root area can yield several nodes, because an area the user may not see is
				// replaced by its visible descendants.
				tempJsonArray = createDeviceTree(areaId, filterAreaIdList);
				for(int i = 0; i < tempJsonArray.length(); i++)//无权限的区域返回其有权限的各子节点
					devTree.put(tempJsonArray.get(i));
			}
			
			dev.put("id", 0);
			
			if(devTree.length() > 0){
				dev.put("item", devTree);
			}else{
				dev.put("item", BasePromptUtil.getTreeNoDataJosn("${vid_dev_addDev}"));
			}
			return dev;
		}catch(Exception e){
			throw new RuntimeException(e.getMessage());
		}
	}

	//递归查找子区域和区域中的设备
	private JSONArray createDeviceTree(Integer id, List<Integer> filterAreaIdList){
		//最终返回的JSON数组
		JSONArray areaJsonArray = new JSONArray();
		//记录子区域及设备的JSON对象
		JSONObject subArea = new JSONObject();
		// Recurses depth-first into child areas. An empty filter list means every area is visible.
		// A visible area becomes a node only if it has a child area node or an enabled device with
		// at least one enabled channel. For example, a hidden root R with a visible child A
		// returns [A], lifting A to R's level.
		try{
			//记录是否添加了子区域
			boolean addArea = false;
			//获取所有的子区域
			List<BaseArea> areaList = baseAreaBiz.findBy("parentArea.id",id);
			//循环子区域
			for(BaseArea area : areaList){
				JSONArray temp = createDeviceTree(area.getId(), filterAreaIdList);
				if(temp.length() != 0){
					// The first child's array is stored as item itself and later child nodes and
					// devices are appended to it.
					if(!subArea.isNull("item")){
						for(int i = 0; i < temp.length(); i++)
							subArea.getJSONArray("item").put(temp.get(i));
					}else{
						subArea.put("item", temp);
					}
					addArea = true;
				}
			}
			//如果没有数据权限，只返回其节点下包含有权限子节点的节点
			if(filterAreaIdList.isEmpty() || filterAreaIdList.contains(id)){
				//获取区域下所有的设备
				List<VidDevice> devList = dao.findBy("baseArea.id", id);
				// Devices are listed only for visible areas; disabled devices and devices without
				// enabled channels are omitted.
				for(VidDevice dev : devList){
					if(dev.getEnabled()){
						JSONObject devJson = new JSONObject();
						// The suffix distinguishes device node ids from area ids, e.g. device 12
						// becomes "12_VidDevice" while area 5 becomes "5_".
						devJson.put("id", dev.getId()+"_VidDevice");
						devJson.put("text",dev.getAlias());
						devJson.put("open", 1);
						devJson.put("im0", "vid_device_tree.png");
						devJson.put("im1", "vid_device_tree.png");
						devJson.put("im2", "vid_device_tree.png");
						//获取子节点
						JSONArray channelJson = getChannelJson(dev);
						if(channelJson.length()>0) devJson.put("item", channelJson);
						//添加设备
						if(!devJson.isNull("item")){
							if(!subArea.isNull("item")){
								subArea.getJSONArray("item").put(devJson);
							}else{
								subArea.put("item", new JSONArray().put(devJson));
							}
							addArea = true;
						}
					}
				}
				
				//添加区域
				if(addArea){
					// The area entity is loaded only once the node is known to be emitted.
					BaseArea area = baseAreaBiz.get(id);
					subArea.put("id", id+"_");
					subArea.put("text",area.getName());
					subArea.put("im0", "base_area.png");
					subArea.put("im1", "base_area.png");
					subArea.put("im2", "base_area.png");
					subArea.put("open", 1);
					
					areaJsonArray.put(subArea);
				}
			}else{
				//有子区域有权限，重组区域树的结构
				if(!subArea.isNull("item")){
					// For a hidden area, its own devices are dropped and only the child nodes
					// collected above are returned; with none, the result is empty.
					areaJsonArray = subArea.getJSONArray("item");
				}
			}
			return areaJsonArray;
		}catch(Exception e){
			throw new RuntimeException(e.getMessage());
		}
	}
	
	/**
	 * Builds leaf nodes for the device's enabled channels only, in the order the channel set
	 * yields them.
	 */
	private JSONArray getChannelJson(VidDevice device){
		JSONArray channelArray = new JSONArray();
		try{
			for(VidChannel channel : device.getChannelSet()){
				if(channel.getEnabled()) {
					JSONObject jsonObject = new JSONObject();
					// For example, device 12, channel row 40 and channel number 1 give the id
					// "12-40-1".
					jsonObject.put("id", channel.getDevice().getId() + "-" + channel.getId() +"-"+ channel.getChannelNo());//设备id-通道id-设备通道号
					jsonObject.put("text", channel.getName());
					jsonObject.put("im0", "vid_channel_tree.jpg");
					jsonObject.put("select", 0);
					channelArray.put(jsonObject);
				}
			}
			return channelArray;
		}catch(Exception e){
			throw new RuntimeException(e.getMessage());
		}
	}
}
