/*
 * Manages video channels: paged listing, editing, name-uniqueness checks, enabling or disabling by
 * an id list, plus the map channel-selection and preview pages. Actions that write the response
 * themselves return null, while page actions set request attributes and return a view name. The
 * vidChannel field is the object the listing queries on and the edit saves.
 */
package com.zk.vid.web;

import com.zk.common.aop.annotation.LogDB;
import com.zk.common.aop.annotation.LogDBItem;
import com.zk.common.aop.annotation.LogRequest;
import com.zk.common.util.SQLUtil;
import com.zk.common.util.Validator;
import com.zk.common.web.CrudAction;
import com.zk.vid.biz.IVidChannelBiz;
import com.zk.vid.entity.VidChannel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.codehaus.jettison.json.JSONObject;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class VidChannelAction extends CrudAction<VidChannel, IVidChannelBiz> {

	private static Logger logger = Logger.getLogger(VidChannelAction.class);

	private VidChannel vidChannel = new VidChannel();

	@Override
	public String getAll() {
		entity = vidChannel;
		return super.getAll();
	}

	@LogRequest(requestParams = {"vidChannel.name"})
	public String edit() {
		// The result is written in finally, so the client gets "ok" on success and "400" after any
		// exception.
		try {
			biz.updateChannel(vidChannel);
			retStr = "ok";
		} catch (Exception e) {
			logger.error("exception", e);
			retStr = "400";
		} finally {
			writerRetResult(retStr, msgStr);
		}
		return null;
	}

	public String getById() {
		// A missing or non-numeric id makes parseInt throw NumberFormatException, which is not
		// caught here.
		VidChannel tempChannel = biz.get(Integer.parseInt(request.getParameter("id")));
		request.setAttribute("tempVidChannel", tempChannel);
		request.setAttribute("editPage", true);
		// The loaded channel goes out only as tempVidChannel; the field is reset to a fresh
		// instance.
		vidChannel = new VidChannel();
		return "editPage";
	}

	public String isExist(){
		// When a name parameter is sent, the lookup runs only if the bound name differs from it
		// ignoring case; renaming "Gate" to "gate" skips it and keeps the inherited isExist. The
		// value written is the negation of biz.isExist.
		if (request.getParameter("name") != null){
			if (!vidChannel.getName().toLowerCase().equals(request.getParameter("name").toLowerCase())){
				isExist = !biz.isExist(vidChannel);
			}
		} else{
			isExist = !biz.isExist(vidChannel);
		}
		writerRetResult(isExist);
		return null;
	}

	@LogDB(items = {@LogDBItem(idsNameInReq = "ids", entityClass = "VidChannel", entityFields = "name")})
	public String enable() {
		String ids = request.getParameter("ids");
		biz.enableChannel(ids);
		writerRetResult(retStr, msgStr);
		return null;
	}

	@LogDB(
			items = { @LogDBItem(idsNameInReq = "ids", entityClass = "VidChannel", entityFields = "name") }
	)
	public String disable() {
		String ids = request.getParameter("ids");
		biz.disableChannel(ids);
		writerRetResult(retStr, msgStr);
		return null;
	}

	public String getChannelInfo() {
		request.setAttribute("mapId", id);
		request.setAttribute("entityType", request.getParameter("entityType"));
		request.setAttribute("width", request.getParameter("width"));
		request.setAttribute("editPage", true);

		// logMethod is set only when entityType equals "VidChannel".
		if (request.getParameter("entityType").equals(VidChannel.class.getSimpleName())) {
			request.setAttribute("logMethod", "addChannelToMap");
		}

		List<Integer> channelIdList = new ArrayList<>();
		// The query runs only when id trims to an integer, so the formatted HQL receives just that
		// number and the type name "VidChannel".
		if (Validator.isNotNull(id) && String.valueOf(id).trim().matches("-?\\d+")) {
			channelIdList = biz.find(String.format(SQLUtil.getHQL("base.mapPosDao.getEntityIdByMapIdAndType"), String.valueOf(id).trim(), VidChannel.class.getSimpleName()), new Object[0]);
		}

		// Ids are comma-joined, so [3,8] gives "3,8"; an empty result gives -1.
		if (channelIdList.size() > 0) {
			StringBuffer filterChannelIds = new StringBuffer("");
			Iterator<Integer> iterator = channelIdList.iterator();

			while (iterator.hasNext()) {
				int channelId = iterator.next().intValue();
				filterChannelIds.append(channelId).append(",");
			}

			request.setAttribute("filterChannelIds", filterChannelIds.substring(0, filterChannelIds.length() - 1));
		} else {
			request.setAttribute("filterChannelIds", Integer.valueOf(-1));
		}

		return "opVidSelectChannel";
	}

	public String getDevInfoById() throws Exception {
		// The channelId parameter is passed unchecked to getDevInfoById, and the returned JSON is
		// written directly.
		String chId = request.getParameter("channelId");
		JSONObject jsonObj = biz.getDevInfoById(chId);
		printWriter(jsonObj);
		return null;
	}

	public String getVidPreview(){
		String channelId = request.getParameter("channelId");
		request.setAttribute("channelId", channelId);
		String vidDevice = request.getParameter("vidDevice");
		request.setAttribute("vidDevice", vidDevice);
		return "vidPreviewPage";
	}

	public VidChannel getVidChannel() {
		return vidChannel;
	}

	public void setVidChannel(VidChannel vidChannel) {
		this.vidChannel = vidChannel;
	}
}
