/*
 * JSON endpoints under /vid_channel for video channels. capture snaps one enabled channel, shrinks
 * the image into a thumb folder, returns it Base64-encoded and deletes both files; getChannelInfo
 * lists enabled channels with device connection details; getChannelTree lists a user's enabled
 * channels as tree nodes. Each endpoint logs any exception and returns the JSON built so far.
 */
package com.zk.vid.resources;

import com.zk.base.util.BaseImgEncodeUtil;
import com.zk.base.util.BasePromptUtil;
import com.zk.common.util.Validator;
import com.zk.vid.biz.IVidChannelBiz;
import com.zk.vid.entity.VidChannel;
import com.zk.vid.entity.VidDevice;
import com.zk.vid.sdk.bean.VidDeviceCommBean;

import java.io.File;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.stereotype.Component;

/**
 * 视频通道对外提供的Resource服务
 */
@Component
@Path("/vid_channel")
public class VidChannelResource {

	@Context
	HttpServletRequest request;
	
	private static Logger logger = Logger.getLogger(VidChannelResource.class);
	
	private IVidChannelBiz vidChannelBiz;
	
	@POST
    @Path("/capture")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
	public String capture(JSONObject jsonObject){
		// Stays empty when the channel is disabled, not connected or gives no snapshot path, so
		// data is then an empty string.
		String imgBase64Str = "";
		JSONObject retJson = new JSONObject();
		try {
			// Without channelId the response is an empty object with no data key.
			if(jsonObject.has("channelId")) {
				// A non-numeric channelId throws here and also ends in the empty object.
				int channelId = Integer.parseInt(jsonObject.getString("channelId"));
				VidChannel vidChannel = vidChannelBiz.findUniqueBy("id", channelId);
				if (vidChannel.getEnabled()) {
					String captureFilePath = null;
					VidDevice device = vidChannel.getDevice();
					VidDeviceCommBean commBean = VidDeviceCommBean.initCommBean(device);
					// A snapshot is taken only when the connection state is 1; any other state
					// leaves the path null.
					if (commBean.getConnectState() == 1) {
						captureFilePath = commBean.snapPicture(vidChannel.getChannelNo());
					}
					if(Validator.isNotNull(captureFilePath)){
						// For /a/b/c.jpg the index is at the last separator, so the folder becomes
						// /a/b/thumb and the thumbnail /a/b/thumb/c.jpg.
						int index = captureFilePath.lastIndexOf(File.separator);
						String newFilePath = captureFilePath.substring(0, index) + File.separator + "thumb";
						File newFile = new File(newFilePath);
						if (!newFile.exists()) {
							newFile.mkdirs();
						}
						newFilePath = newFilePath + captureFilePath.substring(index);
						newFile = new File(newFilePath);
						File file = new File(captureFilePath);
						BaseImgEncodeUtil.createZoomImage(file, newFile, 500, 1.0F);
						// The Base64 text is read before both files are deleted below, so nothing
						// is kept on disk.
						imgBase64Str = BaseImgEncodeUtil.encodeBase64(newFilePath);
						if (file != null) {
							file.delete();
							newFile.delete();
						}
					}
				}
				retJson.put("data", imgBase64Str);
			}
		} catch (Exception e) {
			logger.error("exception",e);
		}
		return retJson.toString();
	}
	
	@POST
    @Path("/getChannelInfo")
	public JSONObject getChannelInfo(){
		JSONObject retJson = new JSONObject();
		try {
			// Result keys are channel id strings, each mapped to name plus the device's host,
			// port, protocol, username and commPwd.
			List<VidChannel> vidChannelList = vidChannelBiz.findBy("enabled", true);
			for(VidChannel vidChannel: vidChannelList) {
				JSONObject channelJson = new JSONObject();
				channelJson.put("id", vidChannel.getId());
				channelJson.put("name", vidChannel.getName());
				channelJson.put("host", vidChannel.getDevice().getHost());
				channelJson.put("port", vidChannel.getDevice().getPort());
				channelJson.put("protocol", vidChannel.getDevice().getProtocol());
				channelJson.put("username", vidChannel.getDevice().getUsername());
				channelJson.put("commPwd", vidChannel.getDevice().getCommPwd());
				retJson.put(vidChannel.getId().toString(), channelJson);
			}
		} catch (Exception e) {
			logger.error("exception",e);
		}
		return retJson;
	}

	@GET
	@Path("/getChannelTree")
	public JSONObject getChannelTree(@QueryParam("userId") String userId) {
		JSONObject retJson = new JSONObject();
		JSONArray channelArray = new JSONArray();
		try {
			// The service applies the user filter; disabled channels are skipped in the loop.
			List<VidChannel> vidChannelList = vidChannelBiz.getChannelByFilterUser(userId);
			for (VidChannel vidChannel : vidChannelList) {
				if (vidChannel.getEnabled()) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", vidChannel.getId());
					jsonObject.put("text", vidChannel.getName());
					jsonObject.put("open", 1);
					channelArray.put(jsonObject);
				}
			}
			retJson.put("id", 0);
			// The choice uses the unfiltered list size, so if every channel is disabled item is an
			// empty array, not the prompt.
			if (vidChannelList.size() > 0) {
				retJson.put("item", channelArray);
			} else {
				// With no channels, item holds the prompt node from BasePromptUtil and length is
				// 0.
				retJson.put("item", BasePromptUtil.getTreeNoDataJosn("${vid_dev_addDev}"));
				retJson.put("length", 0);
			}
		} catch (Exception e) {
			logger.error("exception", e);
		}
		return retJson;
	}
	
	public void setVidChannelBiz(IVidChannelBiz vidChannelBiz) {
		this.vidChannelBiz = vidChannelBiz;
	}
}
