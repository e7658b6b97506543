/*
 * Performs event-driven video actions for entities bound to channels: a snapshot, a recording of a
 * given length, or pop-up video parameters. For capture and record, each enabled bound channel is
 * tried in turn. Each attempt, successful or not, becomes a VidTransaction. Transactions are saved
 * only after all channels are tried. Each saved transaction is then tied to the caller's linkage
 * handle through a VidLinkageEvent.
 */
package com.zk.vid.biz.impl;

import com.zk.common.util.PageUtil;
import com.zk.common.util.Validator;
import com.zk.vid.biz.IVidChannel2EntityBiz;
import com.zk.vid.biz.IVidLinkageBiz;
import com.zk.vid.biz.IVidLinkageEventBiz;
import com.zk.vid.biz.IVidTransactionBiz;
import com.zk.vid.entity.VidChannel;
import com.zk.vid.entity.VidDevice;
import com.zk.vid.entity.VidLinkageEvent;
import com.zk.vid.entity.VidTransaction;
import com.zk.vid.sdk.bean.VidDeviceCommBean;
import com.zk.vid.util.VidConstUtil;
import com.zk.vid.util.VidDataUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VidLinkageBiz implements IVidLinkageBiz{
	private static Logger logger = Logger.getLogger(VidLinkageBiz.class);
	@Autowired
	private IVidChannel2EntityBiz vidChannel2EntityBiz;
	@Autowired
	private IVidLinkageEventBiz vidLinkageEventBiz;
	@Autowired
	private IVidTransactionBiz vidTransactionBiz;

	/**
	 * Capture passes actionTime 0, so its transaction end time is the start time plus nothing.
	 */
	@Override
	public boolean linkageCapture(String vidLinkageHandle, String entityIds,
			String entityClassName) {
		return linkage(vidLinkageHandle, entityIds, entityClassName, VidConstUtil.CAPTURE, 0);
	}

	@Override
	public boolean linkageRecord(String vidLinkageHandle, String entityIds,
			String entityClassName, int actionTime) {
		return linkage(vidLinkageHandle, entityIds, entityClassName, VidConstUtil.VIDEO, actionTime);
	}
	
	/**
	 * 事件联动（抓拍或录像）
	 * @param vidLinkageHandle 联动事件标识
	 * @param entityIds 实体ids
	 * @param entityClassName 实体类名
	 * @param linkType 联动类型（1录像，2抓拍）
	 * @param actionTime 录像时间
	 * @return 是否成功
	 */
	private boolean linkage(String vidLinkageHandle, String entityIds, String entityClassName, short linkType, int actionTime){
		// ret becomes true if at least one channel produced a file, even if the others failed.
		boolean ret = false;
		VidDeviceCommBean commBean = null;
		VidTransaction transaction = null;
		String filePath = null;
		VidDevice device = null;
		String description = null;
		List<VidTransaction> transactionList = new ArrayList<VidTransaction>();
		
		//获取实体绑定配置的通道集合
		List<VidChannel> channelList = vidChannel2EntityBiz.getBindChannels(entityIds, entityClassName);
		Timestamp startTime = null;
		for(VidChannel channel : channelList){//视频联动
			if(channel.getEnabled()){
				device = channel.getDevice();
				short status = VidConstUtil.EXE_FAILD;
				description = "";
				filePath = null;
				commBean = null;
				startTime = new Timestamp(System.currentTimeMillis());
					try {
						// Per-channel state is reset above so one channel's file path, bean or
						// message never leaks into the next transaction.
						if(VidDeviceCommBean.VideoThread.getInstance().isVideoOnline(device)){
							commBean = VidDeviceCommBean.initCommBean(device);
							// Without braces the if/else below belongs to this check, so when
							// login fails filePath stays null and the description comes from the
							// bean's error code.
							if(commBean.getConnectState()==1)//登录成功
								if(linkType == VidConstUtil.VIDEO)
									filePath = commBean.recordVideo(actionTime,channel);//录像
								else		
									filePath = commBean.snapPicture(channel.getChannelNo());//抓拍
							if(Validator.isNotNull(filePath)){
								status = VidConstUtil.EXE_SECCUESS;
								ret = true;
							}else {
								description = VidDataUtil.getErrCodeMsg(commBean.getErrorCode());
							}
						}else{
							description = PageUtil.i18n("${vid_errorCode_101}");//设备不在线(未登录)
						}
					} catch (Exception e) {
						// A null bean means the exception came from the online check or from
						// creating the bean, so the generic communication error is used.
						if(commBean == null){
							description = PageUtil.i18n("${vid_errorCode_103}");// 与设备通信失败
						}else{
							description = VidDataUtil.getErrCodeMsg(commBean.getErrorCode());
						} 
						logger.error("exception",e);
					}
				    // The end time is now plus actionTime seconds, e.g. actionTime 10 gives an end
				    // ten seconds after the call; device.getBaseArea() must be non-null here.
				    transaction = new VidTransaction(null,startTime,startTime,
							new Timestamp(System.currentTimeMillis()+actionTime*1000),
							filePath,linkType,device.getBaseArea().getName(),
							device.getSn(),device.getAlias(),channel.getName(),(short) 0,
							status,description); //status值为0表示成功，-1表示失败
					transactionList.add(transaction);
			}
		}
		// Saving happens after the loop, so device communication is finished before any row is
		// written.
		for(VidTransaction trans:transactionList){
			//记录视频联动数据
			vidTransactionBiz.save(trans);
			//关联本次联动和记录，两者为一对一关系
			vidLinkageEventBiz.addLinkageEvent(new VidLinkageEvent(vidLinkageHandle, trans));
		}
	    return ret;
	}

	/**
	 * Returns null, not an empty array, when no channel is bound or when an exception occurs,
	 * since errors are only logged.
	 */
	@Override
	public JSONArray linkagePopUpVideo(String entityIds,String entityClassName, int actionTime) {
		JSONArray arr = null;
		try {
			//获取实体绑定的通道集合
			List<VidChannel> channelList = vidChannel2EntityBiz.getBindChannels(entityIds, entityClassName);
			if(!channelList.isEmpty()){
				arr = new JSONArray();
				JSONObject jsonObject = null;
				for(VidChannel channel : channelList){
					if(channel.getEnabled()){ //通道必须为启用才能弹出视频窗口
						VidDevice device = channel.getDevice();
						// The returned online state is not used here; vid_online is read from the
						// device object afterwards.
						VidDeviceCommBean.VideoThread.getInstance().isVideoOnline(device);
						jsonObject = new JSONObject();
						jsonObject.put("vid_devId", device.getId());
						jsonObject.put("channelId",channel.getId());
						jsonObject.put("vid_online", device.getOnline());
						jsonObject.put("vid_actionTime", actionTime+"");
						
						jsonObject.put("vid_ip", device.getHost());
						jsonObject.put("vid_alias", device.getAlias());
						// Numeric device fields are sent as strings, and a null port, brand, SDK
						// type, channel count or protocol throws and ends in the null result.
						jsonObject.put("vid_port", device.getPort().toString());
						jsonObject.put("vid_login", device.getUsername());
						jsonObject.put("vid_pwd", device.getCommPwd());
						jsonObject.put("vid_brand", device.getBrand().toString());
						jsonObject.put("vid_sdkType", device.getSdkType().toString());
						jsonObject.put("vid_chCount", device.getChannelCount().toString());
						jsonObject.put("vid_chNo", channel.getChannelNo().toString()); //通道号
						jsonObject.put("vid_protocol",channel.getDevice().getProtocol().toString());
						arr.put(jsonObject);
					}
				}
			}
		} catch (Exception e) {
			logger.error("exception",e);
		}
		return arr;
	}

}
