/*
 * Integration tests for the channel actions, the channel-binding actions, the REST channel
 * resource and the bind-parameter helper. They run against one simulated camera with serial CH0001
 * and three channels, started once for the class. Most tests first call channels(), which adds
 * that camera as device "Cam" and yields channels Cam-1 to Cam-3, disabled and ordered by number.
 * Requests go through call and callJson from VidTestCase. Results are checked in the JSON answer
 * or the forwarded page and also by reading entities back through the business beans.
 */
package com.zk.vid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zk.auth.biz.IAuthUserBiz;
import com.zk.auth.entity.AuthUser;
import com.zk.base.biz.IBaseAreaBiz;
import com.zk.base.biz.IBaseMapPosBiz;
import com.zk.base.entity.BaseArea;
import com.zk.base.entity.BaseMapPos;
import com.zk.common.util.PageUtil;
import com.zk.vid.biz.IVidChannel2EntityBiz;
import com.zk.vid.biz.IVidChannelBiz;
import com.zk.vid.entity.VidChannel;
import com.zk.vid.resources.VidChannelResource;
import com.zk.vid.util.VidDataUtil;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ChannelJobsTest extends VidTestCase {

	/**
	 * Shared by every test in the class and started only once, so no test may stop it.
	 */
	private static Camera camera;

	@BeforeClass
	public static void start() throws Exception {
		// Serial and channel count: three channels, numbered 0 to 2.
		camera = startCamera("CH0001", 3);
	}

	/** Adds the camera as device "Cam": its three channels, disabled, by number. */
	private List<VidChannel> channels() throws Exception {
		addDevice(camera, "Cam");
		// Ordering by channelNo makes get(i) the channel numbered i, which is named Cam-(i+1); the
		// tests index the list on that basis.
		return biz().find("from VidChannel e order by e.channelNo");
	}

	private IVidChannelBiz biz() {
		return applicationContext.getBean(IVidChannelBiz.class);
	}

	private VidChannelResource resource() {
		return applicationContext.getBean(VidChannelResource.class);
	}

	/**
	 * Unwraps the grid answer shape data.rows.
	 */
	private JSONArray rows(String url, Object... params) throws Exception {
		return callJson(url, params).getJSONObject("data").getJSONArray("rows");
	}

	@Test
	public void listsChannelsWithTheirDevice() throws Exception {
		channels();
		JSONArray rows = rows("/vidChannelAction!getAll.action");
		assertEquals(3, rows.length());
		// Each row carries its device nested, so the alias is read from the row itself.
		assertEquals("Cam", rows.getJSONObject(0).getJSONObject("device").getString("alias"));
	}

	@Test
	public void renameKeepsNumberStateAndDevice() throws Exception {
		// Channel number 1 is enabled first so the edit below can be checked to keep enabled true.
		VidChannel ch = enableChannel(channels().get(1));
		call("/vidChannelAction!getById.action", "id", ch.getId());
		assertEquals("/vid/jsp/vidChannelEdit.jsp", response.getForwardedUrl());
		assertEquals("Cam-2", ((VidChannel) request.getAttribute("tempVidChannel")).getName());
		// The edit posts the whole channel with the same number, state and device, changing only
		// the name; the saved entity must keep all three.
		assertEquals("ok", callJson("/vidChannelAction!edit.action", "vidChannel.id", ch.getId(), "vidChannel.channelNo", 1,
				"vidChannel.enabled", true, "vidChannel.device.id", ch.getDevice().getId(), "vidChannel.name", "Door")
				.getString("ret"));
		VidChannel saved = biz().get(ch.getId());
		assertEquals("Door", saved.getName());
		assertEquals(1, saved.getChannelNo().intValue());
		assertTrue(saved.getEnabled());
		assertEquals(ch.getDevice().getId(), saved.getDevice().getId());
	}

	@Test
	public void nameCheckAnswersWhetherTheNameIsFree() throws Exception {
		channels();
		// isExist answers "true" when the name is free. Passing the current name as "name" lets a
		// channel keep its own name while another existing name, Cam-2, still answers "false".
		assertEquals("false", call("/vidChannelAction!isExist.action", "vidChannel.name", "Cam-1"));
		assertEquals("true", call("/vidChannelAction!isExist.action", "vidChannel.name", "Cam-1", "name", "Cam-1"));
		assertEquals("false", call("/vidChannelAction!isExist.action", "vidChannel.name", "Cam-2", "name", "Cam-1"));
		assertEquals("true", call("/vidChannelAction!isExist.action", "vidChannel.name", "Free"));
	}

	@Test
	public void enableIsRefusedByTheLicence() throws Exception {
		VidChannel ch = channels().get(0);
		JSONObject json = callJson("/vidChannelAction!enable.action", "ids", ch.getId());
		// Without a licence the enable is refused with 400, and the channel read back stays
		// disabled.
		assertEquals("400", json.getString("ret"));
		assertEquals(PageUtil.i18n("${auth_license_noLicense}"), json.getString("msg"));
		assertFalse(biz().get(ch.getId()).getEnabled());
	}

	@Test
	public void disableTurnsOffEnabledChannelsAndRefusesNonNumericIds() throws Exception {
		List<VidChannel> chs = channels();
		String ids = enableChannel(chs.get(0)).getId() + "," + chs.get(1).getId();
		// One non-integer id in the list makes the whole request fail with 400 before any change,
		// as channel 0 is still enabled afterwards.
		assertEquals("400", callJson("/vidChannelAction!disable.action", "ids", ids + ",x").getString("ret"));
		assertTrue(biz().get(chs.get(0).getId()).getEnabled());
		assertEquals("ok", callJson("/vidChannelAction!disable.action", "ids", ids).getString("ret"));
		assertFalse(biz().get(chs.get(0).getId()).getEnabled());
		assertFalse(biz().get(chs.get(1).getId()).getEnabled());
	}

	@Test
	public void mapSelectionFiltersChannelsAlreadyOnTheMap() throws Exception {
		List<VidChannel> chs = channels();
		for (int i = 0; i < 3; i++) {
			BaseMapPos pos = new BaseMapPos();
			pos.setMapId(5);
			pos.setEntityId(chs.get(i).getId());
			// The first two positions on map 5 have type VidChannel. The third has type "Door"
			// even though its entityId is a channel id, so only two ids must be filtered.
			pos.setEntityType(i < 2 ? "VidChannel" : "Door");
			applicationContext.getBean(IBaseMapPosBiz.class).save(pos);
		}
		call("/vidChannelAction!getChannelInfo.action", "id", 5, "entityType", "VidChannel");
		assertEquals("/vid/jsp/opVidSelectChannel.jsp", response.getForwardedUrl());
		// The filter is the comma-joined ids of the channels already on the map; for map 6, with
		// no positions, it is the Integer -1.
		assertEquals(chs.get(0).getId() + "," + chs.get(1).getId(), request.getAttribute("filterChannelIds"));
		assertEquals("addChannelToMap", request.getAttribute("logMethod"));
		call("/vidChannelAction!getChannelInfo.action", "id", 6, "entityType", "VidChannel");
		assertEquals(-1, request.getAttribute("filterChannelIds"));
	}

	@Test
	public void liveViewDetailsAndPreviewPage() throws Exception {
		List<VidChannel> chs = channels();
		VidChannel ch = enableChannel(chs.get(2));
		// The answer uses vid_* keys filled from the channel's device and the channel itself;
		// vid_chNo is the zero-based number, 2 for Cam-3.
		JSONObject json = callJson("/vidChannelAction!getDevInfoById.action", "channelId", ch.getId());
		assertEquals(camera.host, json.getString("vid_ip"));
		assertEquals(String.valueOf(camera.port), json.getString("vid_port"));
		assertEquals("admin", json.getString("vid_login"));
		assertEquals("123456", json.getString("vid_pwd"));
		assertEquals("200", json.getString("vid_brand"));
		assertEquals("5", json.getString("vid_sdkType"));
		assertEquals("3", json.getString("vid_chCount"));
		assertEquals(2, json.getInt("vid_chNo"));
		assertEquals(0, json.getInt("vid_protocol"));
		assertTrue(json.getBoolean("vid_online"));
		// Channel 0 is still disabled, and the prompt text is answered under the key "400" rather
		// than under ret.
		assertEquals(PageUtil.i18n("${common_dev_offlinePrompt}"),
				callJson("/vidChannelAction!getDevInfoById.action", "channelId", chs.get(0).getId()).getString("400"));
		assertEquals(PageUtil.i18n("${common_prompt_exception_datanoexists}"),
				callJson("/vidChannelAction!getDevInfoById.action", "channelId", 99999).getString("400"));
		call("/vidChannelAction!getVidPreview.action", "channelId", ch.getId());
		assertEquals("/vid/jsp/vidPreview.jsp", response.getForwardedUrl());
		assertEquals(ch.getId().toString(), request.getAttribute("channelId"));
	}

	@Test
	public void bindableChannelsAreEnabledOnesFilteredByIntegerLists() throws Exception {
		List<VidChannel> chs = channels();
		// Only the first two channels are enabled, so the bindable list has two rows and Cam-3 is
		// left out.
		int a = enableChannel(chs.get(0)).getId(), b = enableChannel(chs.get(1)).getId();
		assertEquals(2, rows("/vidBindChannelAction!getAll.action").length());
		// filterIds excludes the listed ids. The piece after the comma is not an integer and has
		// no effect on the result, so only a is removed and b remains.
		JSONArray rows = rows("/vidBindChannelAction!getAll.action", "filterIds", a + ",x) or (1=1");
		assertEquals(1, rows.length());
		assertEquals(b, rows.getJSONObject(0).getInt("id"));
		// findEmpIds keeps only the listed ids; the non-integer "y" is ignored, leaving a.
		rows = rows("/vidBindChannelAction!getAll.action", "findEmpIds", a + ",y");
		assertEquals(1, rows.length());
		assertEquals(a, rows.getJSONObject(0).getInt("id"));
	}

	@Test
	public void bindPageShowsTheBoundChannels() throws Exception {
		VidChannel ch = channels().get(1);
		// Argument order here is channel ids, entity name, entity id, while getBindChannels and
		// delByEntityId take the entity id first.
		applicationContext.getBean(IVidChannel2EntityBiz.class).bindChannel(ch.getId().toString(), "Door", "7");
		call("/vidBindChannelAction!getChannelByEntityId.action", "id", 7, "entityName", "Door");
		assertEquals("/vid/jsp/vidBindCamera.jsp", response.getForwardedUrl());
		// The bound channels come as an object string with single-quoted keys and values, giving
		// channel, device name and serial.
		assertEquals("{'channelId':'" + ch.getId() + "','channelName':'Cam-2','devName':'Cam','devSn':'CH0001'}",
				request.getAttribute("channelJsonArray"));
		assertEquals(ch.getId().toString(), request.getAttribute("filterChannelIds"));
		call("/vidBindChannelAction!getChannelByEntityId.action", "id", 8, "entityName", "Door");
		assertEquals(-1, request.getAttribute("filterChannelIds"));
	}

	@Test
	public void checkChannelAnswersOkOrNoDevice() throws Exception {
		// Before any device exists, checkChannel answers the no-device text instead of "ok".
		assertEquals(PageUtil.i18n("${vid_dev_noDev}"), call("/vidBindChannelAction!checkChannel.action"));
		channels();
		assertEquals("ok", call("/vidBindChannelAction!checkChannel.action"));
	}

	@Test
	public void bindReplacesAndUnbindsARecordsChannels() throws Exception {
		List<VidChannel> chs = channels();
		IVidChannel2EntityBiz b2e = applicationContext.getBean(IVidChannel2EntityBiz.class);
		String url = "/vidChannel2EntityAction!bindOrUnbindChannel.action";
		call(url, "entityId", 7, "entityName", "Door", "channelIds", chs.get(0).getId());
		// The second call replaces rather than adds: afterwards only channels 1 and 2 are bound,
		// in that order.
		call(url, "entityId", 7, "entityName", "Door", "channelIds", chs.get(1).getId() + "," + chs.get(2).getId());
		List<VidChannel> bound = b2e.getBindChannels("7", "Door");
		assertEquals(2, bound.size());
		assertEquals(chs.get(1).getId(), bound.get(0).getId());
		assertEquals(chs.get(2).getId(), bound.get(1).getId());
		// An empty channelIds unbinds all channels of the record and still answers ok.
		assertEquals("ok", callJson(url, "entityId", 7, "entityName", "Door", "channelIds", "").getString("ret"));
		assertEquals(0, b2e.getBindChannels("7", "Door").size());
		b2e.bindChannel(chs.get(0).getId().toString(), "Door", "7");
		b2e.delByEntityId("7", "Door");
		assertEquals(0, b2e.getBindChannels("7", "Door").size());
	}

	@Test
	public void restCaptureAnswersA500PxJpegAndLeavesNoFile() throws Exception {
		List<VidChannel> chs = channels();
		VidChannel ch = enableChannel(chs.get(0));
		// Counts the files under target/vid-files before the capture, so the later equal count
		// shows the snapshot file does not remain.
		long files = Files.walk(Paths.get("target/vid-files")).filter(Files::isRegularFile).count();
		JSONObject json = new JSONObject(resource().capture(new JSONObject().put("channelId", ch.getId().toString())));
		byte[] jpeg = Base64.getDecoder().decode(json.getString("data"));
		// The decoded image is 500 pixels wide.
		assertEquals(500, ImageIO.read(new ByteArrayInputStream(jpeg)).getWidth());
		// The camera logs the snapshot for channel 0, the zero-based number of Cam-1.
		assertTrue(camera.output.toString().contains("snapshot channel 0"));
		assertEquals(files, Files.walk(Paths.get("target/vid-files")).filter(Files::isRegularFile).count());
		// Cam-2 is disabled, and its capture answers an empty data string.
		assertEquals("", new JSONObject(resource().capture(new JSONObject().put("channelId", chs.get(1).getId().toString())))
				.getString("data"));
	}

	@Test
	public void restChannelListGivesEnabledChannelsWithDeviceLogin() throws Exception {
		VidChannel ch = enableChannel(channels().get(1));
		JSONObject json = resource().getChannelInfo();
		// Only enabled channels appear, keyed by channel id as a string.
		assertEquals(1, json.length());
		JSONObject item = json.getJSONObject(ch.getId().toString());
		assertEquals("Cam-2", item.getString("name"));
		assertEquals(camera.host, item.getString("host"));
		assertEquals(camera.port, item.getInt("port"));
		assertEquals(0, item.getInt("protocol"));
		assertEquals("admin", item.getString("username"));
		assertEquals("123456", item.getString("commPwd"));
	}

	@Test
	public void restChannelTreeFollowsTheUsersAreas() throws Exception {
		// With no device yet, user "1" gets the single noData item.
		assertEquals("noData", resource().getChannelTree("1").getJSONArray("item").getJSONObject(0).getString("id"));
		VidChannel ch = enableChannel(channels().get(0));
		IBaseAreaBiz areas = applicationContext.getBean(IBaseAreaBiz.class);
		IAuthUserBiz users = applicationContext.getBean(IAuthUserBiz.class);
		BaseArea other = new BaseArea();
		other.setName("Other");
		areas.save(other);
		// Both users are non-superusers: limited holds only the "Other" area, and unlimited holds
		// an empty area set.
		AuthUser limited = new AuthUser(), unlimited = new AuthUser();
		limited.setAreaSet(new HashSet<BaseArea>(Arrays.asList(other)));
		unlimited.setAreaSet(new HashSet<BaseArea>());
		for (AuthUser user : new AuthUser[] { limited, unlimited }) {
			user.setIsSuperuser(false);
			users.save(user);
		}
		// User "1" and the user with an empty area set both see the channel, so an empty set does
		// not hide anything here.
		for (String user : new String[] { "1", unlimited.getId().toString() }) {
			JSONArray items = resource().getChannelTree(user).getJSONArray("item");
			assertEquals(1, items.length());
			assertEquals(ch.getId().intValue(), items.getJSONObject(0).getInt("id"));
		}
		String id = limited.getId().toString();
		// limited holds only "Other", which is not the device's area, so the tree is empty.
		assertEquals("noData", resource().getChannelTree(id).getJSONArray("item").getJSONObject(0).getString("id"));
		// After area 1 is added and the user merged, the same call returns the channel, which
		// places the device in area 1.
		limited.getAreaSet().add(areas.get(1));
		users.merge(limited);
		assertEquals(1, resource().getChannelTree(id).getJSONArray("item").length());
	}

	@Test
	public void bindChannelParamNamesTheChannelsOfTheRecordTypeInThePath() throws Exception {
		List<VidChannel> chs = channels();
		applicationContext.getBean(IVidChannel2EntityBiz.class).bindChannel(chs.get(0).getId() + "," + chs.get(2).getId(), "Door", "7");
		MockHttpServletRequest req = new MockHttpServletRequest(servletContext);
		// The action name in the servlet path selects the record type. Under the door path, record
		// 7's bound channel names come back in order; under the person path, the answer is empty.
		req.setServletPath("/doorAction!list.action");
		assertEquals("Cam-1,Cam-3", new VidDataUtil().getBindChannelParam("7", req));
		req.setServletPath("/personAction!list.action");
		assertEquals("", new VidDataUtil().getBindChannelParam("7", req));
	}
}
