/*
 * Integration tests for the device actions. Each test starts its own simulated cameras with
 * startCamera and adds them through addDevice or edit from VidTestCase. They cover listing and
 * form pages, name and address checks, the licence check, adding, editing and moving a device,
 * deletion with its channels and bindings, enable and disable, channel and time sync, the area
 * tree, CSV export, network search and the online watch. Results are checked by reading entities
 * back and by searching each camera's printed output for the commands it received.
 */
package com.zk.vid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zk.auth.biz.IAuthUserBiz;
import com.zk.auth.entity.AuthUser;
import com.zk.auth.util.AuthPermUtil;
import com.zk.base.biz.IBaseAreaBiz;
import com.zk.base.entity.BaseArea;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.vid.biz.IVidChannel2EntityBiz;
import com.zk.vid.biz.IVidChannelBiz;
import com.zk.vid.biz.IVidDeviceBiz;
import com.zk.vid.entity.VidChannel;
import com.zk.vid.entity.VidChannel2Entity;
import com.zk.vid.entity.VidDevice;
import com.zk.vid.sdk.bean.VidDeviceCommBean;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.junit.Test;

public class DeviceJobsTest extends VidTestCase {

	private IVidDeviceBiz devices() {
		return applicationContext.getBean(IVidDeviceBiz.class);
	}

	/**
	 * Orders by channelNo so index i is channel number i, named alias-(i+1).
	 */
	private List<VidChannel> channels(VidDevice device) {
		return applicationContext.getBean(IVidChannelBiz.class).find(
				"from VidChannel e where e.device.id = ? order by e.channelNo", device.getId());
	}

	/**
	 * Posts a full connection form that points the device at the given camera's host and port with
	 * the fixed login, keeping its alias.
	 */
	private JSONObject settings(VidDevice device, Camera camera) throws Exception {
		return callJson("/vidDeviceAction!settings.action", "vidDevice.id", device.getId(), "vidDevice.alias",
				device.getAlias(), "vidDevice.brand", 200, "vidDevice.sdkType", 5, "vidDevice.protocol", 0,
				"vidDevice.host", camera.host, "vidDevice.port", camera.port, "vidDevice.username", "admin",
				"vidDevice.commPwd", "123456");
	}

	@Test // jobs 1, 2, 7, 14, 17: list and filter, form pages, name and address checks, addresses and serials, brands
	public void listFormChecksAddressesAndBrands() throws Exception {
		Camera c2 = startCamera("SN-L2", 2), c4 = startCamera("SN-L4", 4);
		VidDevice front = addDevice(c2, "front");
		addDevice(c4, "back");
		assertEquals(2, callJson("/vidDeviceAction!getAll.action").getJSONObject("data").getInt("totalCount"));
		// The alias filter "ac" matches "back" but not "front", so exactly the SN-L4 device is
		// returned.
		JSONArray rows = callJson("/vidDeviceAction!getAll.action", "vidDevice.alias", "ac").getJSONObject("data")
				.getJSONArray("rows");
		assertEquals(1, rows.length());
		assertEquals("SN-L4", rows.getJSONObject(0).getString("sn"));

		// Without an id, the edit page opens with no tempVidDevice, as for a new device.
		call("/vidDeviceAction!getById.action");
		assertEquals("/vid/jsp/vidDeviceEdit.jsp", response.getForwardedUrl());
		assertNull(request.getAttribute("tempVidDevice"));
		call("/vidDeviceAction!getById.action", "id", front.getId());
		assertEquals("SN-L2", ((VidDevice) request.getAttribute("tempVidDevice")).getSn());
		// The searchAddDev type prefills a device from the host alone, using the host as its
		// alias.
		call("/vidDeviceAction!getById.action", "type", "searchAddDev", "vidDevice.host", c4.host);
		assertEquals(c4.host, ((VidDevice) request.getAttribute("tempVidDevice")).getAlias());
		call("/vidDeviceAction!getById.action", "type", "settings", "id", front.getId());
		assertEquals("/vid/jsp/vidDeviceSettings.jsp", response.getForwardedUrl());

		assertEquals("false", call("/vidDeviceAction!isExist.action", "vidDevice.alias", "front"));
		assertEquals("true", call("/vidDeviceAction!isExist.action", "vidDevice.alias", "side"));
		// Passing the device's current alias as "alias" lets the edit form keep it, while "back",
		// owned by another device, still answers "false".
		assertEquals("true", call("/vidDeviceAction!isExist.action", "vidDevice.alias", "Front", "alias", "front"));
		assertEquals("false", call("/vidDeviceAction!isExist.action", "vidDevice.alias", "back", "alias", "front"));
		assertEquals("false", call("/vidDeviceAction!isExistsIp.action", "vidDevice.host", c4.host));
		assertEquals("true", call("/vidDeviceAction!isExistsIp.action", "vidDevice.host", c2.host, "host", c2.host));
		// A host used by no device answers "true".
		assertEquals("true", call("/vidDeviceAction!isExistsIp.action", "vidDevice.host", "cam.example"));

		JSONObject all = callJson("/vidDeviceAction!getAllIPSn.action").getJSONObject("data");
		assertTrue(all.getJSONArray("ipAddress").toString().contains(c2.host));
		assertTrue(all.getJSONArray("sn").toString().contains("SN-L4"));
		// With no vid.brandSupport property set, the supported-brand answer is "200".
		assertEquals("200", call("/vidDeviceAction!getBrandSupports.action"));
	}

	@Test // an online camera reaches the licence check; ONVIF and sdkType 300 get the 64-bit text
	public void validDevCount() throws Exception {
		Camera c = startCamera("SN-V", 2);
		// Each pair is sdkType and protocol. Every pair answers 500, but only 5 with 0 gets as far
		// as the licence text; the other two get the 64-bit text.
		for (int[] t : new int[][] { { 5, 0 }, { 5, 1 }, { 300, 0 } }) {
			JSONObject r = callJson("/vidDeviceAction!validDevCount.action", "ipHost", c.host, "port", c.port,
					"username", "admin", "comPwd", "123456", "brand", 200, "sdkType", t[0], "protocol", t[1]);
			assertEquals("500", r.getString("ret"));
			assertEquals(PageUtil.i18n(t[0] == 5 && t[1] == 0 ? "${auth_license_noLicense}" : "${vid_dev_sdkx64}"),
					r.getString("msg"));
		}
	}

	@Test // the device gets the camera's data, one disabled channel per camera channel, the camera its time
	public void addDevice() throws Exception {
		Camera c = startCamera("SN-A", 4);
		VidDevice d = addDevice(c, "gate");
		assertEquals("SN-A", d.getSn());
		assertEquals(4, d.getChannelCount().intValue());
		// Values read from the simulated camera, plus the creating operator and the enabled flag
		// set on add.
		assertEquals("V1.0.0-standin STANDIN-IPC 255.255.255.0 127.0.0.1 admin true", d.getFwVersion() + " "
				+ d.getDeviceType() + " " + d.getSubnetMask() + " " + d.getGateway() + " " + d.getCreateOperator()
				+ " " + d.getEnabled());
		List<VidChannel> chs = channels(d);
		assertEquals(4, chs.size());
		for (int i = 0; i < 4; i++) {
			assertEquals("gate-" + (i + 1), chs.get(i).getName());
			assertFalse(chs.get(i).getEnabled());
		}
		// printed(0, ...) searches the camera output from offset 0; adding a device both logs in
		// and sets the camera's time.
		assertTrue(c.printed(0, "login ok") && c.printed(0, "time set"));

		// A wrong password is refused with errorCode_102, and the code -102 is appended to the
		// message in brackets.
		JSONObject r = edit(c, "bad", "wrong", 200, 0);
		assertEquals("400", r.getString("ret"));
		assertEquals(PageUtil.i18n("${vid_errorCode_102}") + "(-102)", r.getString("msg"));
		// Limiting support to "1000,200" makes brand 100 fail. The property is removed in finally
		// so other tests keep the default answer.
		PropertiesUtil.getProperties().setProperty("vid.brandSupport", "1000,200");
		try {
			assertEquals("400", edit(c, "other", "123456", 100, 0).getString("ret"));
		} finally {
			PropertiesUtil.getProperties().remove("vid.brandSupport");
		}
		// Both refused attempts saved nothing: only "gate" exists.
		assertEquals(1, devices().getAll().size());
	}

	@Test // jobs 5, 6: edit changes alias and area only; settings move to the same camera, not to another or an offline one
	public void editAndSettings() throws Exception {
		// moved shares serial SN-E with c, while other has a different serial.
		Camera c = startCamera("SN-E", 2), moved = startCamera("SN-E", 2), other = startCamera("SN-E2", 2);
		VidDevice d = addDevice(c, "door");
		BaseArea hall = area("Hall", applicationContext.getBean(IBaseAreaBiz.class).get(1));
		// The edit also posts host and sn, but the check below shows only alias and area change;
		// host and serial keep the camera's values.
		assertEquals("ok", callJson("/vidDeviceAction!edit.action", "vidDevice.id", d.getId(), "vidDevice.alias",
				"door2", "vidDevice.host", other.host, "vidDevice.sn", "X", "vidDevice.baseArea.id", hall.getId())
				.getString("ret"));
		VidDevice e = devices().get(d.getId());
		assertEquals("door2 " + hall.getId() + " " + c.host + " SN-E",
				e.getAlias() + " " + e.getBaseArea().getId() + " " + e.getHost() + " " + e.getSn());

		// Settings to a camera with the same serial succeed, and both host and port move to it.
		assertEquals("ok", settings(e, moved).getString("ret"));
		assertEquals(moved.host + ":" + moved.port, devices().get(d.getId()).getHost() + ":" + devices().get(d.getId()).getPort());
		// A camera with a different serial is refused with snPrompt.
		JSONObject r = settings(e, other);
		assertEquals("400 " + PageUtil.i18n("${vid_dev_snPrompt}"), r.getString("ret") + " " + r.getString("msg"));
		c.stop();
		// An offline target gives errorCode_101, and the stored host stays at moved.
		r = settings(e, c);
		assertEquals("400 " + PageUtil.i18n("${vid_errorCode_101}"), r.getString("ret") + " " + r.getString("msg"));
		assertEquals(moved.host, devices().get(d.getId()).getHost());
	}

	@Test // delete removes the device with its channels and bindings and logs the camera out
	public void delete() throws Exception {
		Camera c = startCamera("SN-D", 2);
		VidDevice d = addDevice(c, "hall");
		VidChannel2Entity binding = new VidChannel2Entity();
		binding.setChannel(channels(d).get(0));
		binding.setEntityId(7);
		binding.setEntityClassName("AccDoor");
		applicationContext.getBean(IVidChannel2EntityBiz.class).save(binding);
		assertEquals("ok", callJson("/vidDeviceAction!del.action", "ids", d.getId()).getString("ret"));
		assertNull(devices().get(d.getId()));
		assertTrue(channels(d).isEmpty());
		assertTrue(applicationContext.getBean(IVidChannel2EntityBiz.class).getAll().isEmpty());
		// Output before this offset is ignored, so the login found after it is a new one.
		// initCommBean on the removed device's data must log in again and reports connect state 1.
		int seen = c.output.length();
		assertEquals(1, VidDeviceCommBean.initCommBean(d).getConnectState());
		assertTrue(c.printed(seen, "login ok"));
	}

	@Test // jobs 9, 10: enable is refused by the licence; disable turns off the device and its channels
	public void enableAndDisable() throws Exception {
		VidDevice d = addDevice(startCamera("SN-N", 2), "yard");
		// Channel 1 is enabled first so the disable below can be shown to turn it off as well.
		enableChannel(channels(d).get(1));
		JSONObject r = callJson("/vidDeviceAction!enable.action", "ids", d.getId());
		assertEquals("400 " + PageUtil.i18n("${auth_license_noLicense}"), r.getString("ret") + " " + r.getString("msg"));
		assertEquals("ok", callJson("/vidDeviceAction!disable.action", "ids", d.getId()).getString("ret"));
		assertFalse(devices().get(d.getId()).getEnabled());
		for (VidChannel ch : channels(d)) {
			assertFalse(ch.getEnabled());
		}
	}

	@Test // both SDK classes, cameras restarted at once: same count keeps the channels, more adds them, fewer disables the extra ones
	public void syncChannel() throws Exception {
		// The first device comes from addDevice and the second from edit with last argument 1, so
		// both SDK classes are exercised.
		Camera net = startCamera("SN-S0", 2), onvif = startCamera("SN-S1", 2);
		addDevice(net, "net");
		edit(onvif, "onvif", "123456", 200, 1);
		VidDevice[] d = { devices().findUniqueBy("alias", "net"), devices().findUniqueBy("alias", "onvif") };
		String ids = d[0].getId() + "," + d[1].getId();
		for (VidDevice dev : d) {
			channels(dev).forEach(this::enableChannel);
		}
		// Worked case: at 2, two rows, both enabled. At 4, four rows with channels 0 and 1 enabled
		// (below min(4,2)), and then all are enabled. At 1, the four rows remain, channelCount is
		// 1 and only channel 0 stays enabled (below min(1,2)).
		for (int count : new int[] { 2, 4, 1 }) {
			if (count != 2) {
				net = restartCamera(net, "SN-S0", count);
				onvif = restartCamera(onvif, "SN-S1", count);
				// the online watch may have probed during the restart: a camera seen offline stays so for a minute
				for (VidDevice dev : d) {
					VidDeviceCommBean.VideoThread.getInstance().isOnline(dev, true);
				}
			}
			assertEquals("ok", callJson("/vidDeviceAction!syncChannel.action", "ids", ids).getString("ret"));
			for (VidDevice dev : d) {
				List<VidChannel> chs = channels(dev);
				assertEquals(count == 2 ? 2 : 4, chs.size());
				assertEquals(count, devices().get(dev.getId()).getChannelCount().intValue());
				for (VidChannel ch : chs) {
					// Sync keeps the names in the form alias-(number+1).
					assertEquals(dev.getAlias() + "-" + (ch.getChannelNo() + 1), ch.getName());
					assertEquals(ch.getChannelNo() < Math.min(count, 2), ch.getEnabled());
				}
				if (count == 4) {
					chs.forEach(this::enableChannel);
				}
			}
		}
	}

	@Test // the page sorts devices into available, offline and disabled; syncTime sets the time with progress
	public void syncTime() throws Exception {
		// off is stopped after it is added, and the fourth device is disabled, so the three groups
		// on the page each get a member.
		Camera a = startCamera("SN-T0", 2), b = startCamera("SN-T1", 4), off = startCamera("SN-T2", 2);
		String ids = addDevice(a, "t-a").getId() + "," + addDevice(b, "t-b").getId();
		String offId = addDevice(off, "t-off").getId().toString();
		String disId = addDevice(startCamera("SN-T3", 2), "t-dis").getId().toString();
		off.stop();
		call("/vidDeviceAction!disable.action", "ids", disId);
		call("/vidDeviceAction!getDevByIds.action", "type", "syncTime", "ids", ids + "," + offId + "," + disId);
		assertEquals("/vid/jsp/vidDeviceSyncTime.jsp", response.getForwardedUrl());
		// Names are split into available, offline and disabled, and retIds keeps only the
		// available ids.
		assertEquals("t-a,t-b|t-off|t-dis|" + ids, request.getAttribute("devicesName") + "|"
				+ request.getAttribute("offlineDevName") + "|" + request.getAttribute("disabledDevName") + "|"
				+ request.getAttribute("retIds"));
		int seenA = a.output.length(), seenB = b.output.length();
		String out = call("/vidDeviceAction!syncTime.action", "devIds", ids);
		// Progress gives each device an equal share of 100: with two devices, 50/100 after t-a and
		// 100/100 after t-b.
		assertEquals(PageUtil.i18n("${common_op_processing}...<br/>50/100 t-a : ...<br/>100/100 t-b : ...<br/>"
				+ "${common_dev_opComplish}<br/>{\"ret\":\"ok\",\"msg\":\"\"}"), out);
		assertTrue(a.printed(seenA, "time set") && b.printed(seenB, "time set"));
	}

	/**
	 * Saves and returns a new area under the given parent, so the tests can build a small area
	 * tree.
	 */
	private BaseArea area(String name, BaseArea parent) {
		BaseArea area = new BaseArea();
		area.setName(name);
		area.setParentArea(parent);
		applicationContext.getBean(IBaseAreaBiz.class).save(area);
		return area;
	}

	@Test // the tree shows areas, enabled devices and their enabled channels; with none, the no-data item;
			// a user without the upper areas gets each of his own
	public void deviceTree() throws Exception {
		VidDevice d = addDevice(startCamera("SN-R", 2), "lobby");
		// The device's channels are all disabled, so the tree holds only the noData item.
		JSONObject tree = new JSONObject(call("/vidDeviceAction!getDeviceTree.action"));
		assertEquals("noData", tree.getJSONArray("item").getJSONObject(0).getString("id"));
		VidChannel ch = enableChannel(channels(d).get(1));
		JSONObject area = new JSONObject(call("/vidDeviceAction!getDeviceTree.action")).getJSONArray("item")
				.getJSONObject(0);
		// Area ids end with "_", and a device id is its id followed by "_VidDevice"; only the
		// enabled channel is listed under it.
		assertEquals("1_", area.getString("id"));
		JSONObject dev = area.getJSONArray("item").getJSONObject(0);
		assertEquals(d.getId() + "_VidDevice lobby", dev.getString("id") + " " + dev.getString("text"));
		assertEquals(1, dev.getJSONArray("item").length());
		assertEquals(d.getId() + "-" + ch.getId() + "-1", dev.getJSONArray("item").getJSONObject(0).getString("id"));

		// B is a parent that the user will not hold; A sits under the root, and B1 and B2 under B.
		BaseArea root = applicationContext.getBean(IBaseAreaBiz.class).get(1), b = area("B", root);
		BaseArea[] own = { area("A", root), area("B1", b), area("B2", b) };
		for (BaseArea a : own) {
			VidDevice e = addDevice(startCamera("SN-R" + a.getName(), 1), a.getName());
			e.setBaseArea(a);
			devices().merge(e);
			enableChannel(channels(e).get(0));
		}
		// The current user becomes a non-superuser limited to the three own areas; finally
		// restores superuser and clears the areas for later tests.
		AuthUser admin = AuthPermUtil.getCurrentUser();
		admin.setIsSuperuser(false);
		admin.setAreaSet(new HashSet<BaseArea>(Arrays.asList(own)));
		applicationContext.getBean(IAuthUserBiz.class).merge(admin);
		try {
			JSONArray items = new JSONObject(call("/vidDeviceAction!getDeviceTree.action")).getJSONArray("item");
			// Without the root or B, each own area shows as a top-level item: three items in all.
			assertEquals(3, items.length());
			for (BaseArea a : own) {
				assertTrue(items.toString().contains("\"id\":\"" + a.getId() + "_\""));
			}
		} finally {
			admin.setIsSuperuser(true);
			admin.getAreaSet().clear();
			applicationContext.getBean(IAuthUserBiz.class).merge(admin);
		}
	}

	@Test // the export lists the devices with brand, protocol and enabled as their texts
	public void export() throws Exception {
		addDevice(startCamera("SN-X", 2), "dock");
		// queryConditions restricts the export to alias dock; the quoted CSV fields hold the alias
		// and the serial.
		String csv = call("/vidDeviceAction!export.action", "queryConditions", "alias=dock");
		assertTrue(csv.contains("\"dock\",\"SN-X\""));
		// Brand, protocol and enabled are exported as their translated label texts, not as codes.
		assertTrue(csv.contains("\"" + PageUtil.i18n("${vid_dev_brandHIKVision}") + "\""));
		assertTrue(csv.contains("\"" + PageUtil.i18n("${vid_dev_protocolPrivate}") + "\""));
		assertTrue(csv.contains("\"" + PageUtil.i18n("${common_enable}") + "\""));
		assertFalse(call("/vidDeviceAction!export.action", "queryConditions", "alias=none").contains("dock"));
	}

	@Test // the x64 text on a 64-bit JVM; on the 32-bit path the cameras of VID_CAMERAS
	public void searchDev() throws Exception {
		JSONObject r = callJson("/vidDeviceAction!searchDev.action");
		// On a 64-bit JVM the search answers 500 with the 64-bit text.
		assertEquals("500 " + PageUtil.i18n("${vid_dev_sdkx64}"), r.getString("ret") + " " + r.getString("msg"));
		// Needs VID_CAMERAS set as host:port; the camera on that address answers the search.
		String[] hostPort = System.getenv("VID_CAMERAS").split(":");
		Camera c = new Camera("SN-F", 2, hostPort[0], Integer.parseInt(hostPort[1]));
		String model = System.getProperty("sun.arch.data.model");
		// Pretends to be a 32-bit JVM so the search path runs. The property is restored and the
		// camera stopped in finally.
		System.setProperty("sun.arch.data.model", "32");
		try {
			r = callJson("/vidDeviceAction!searchDev.action").getJSONObject("data");
		} finally {
			System.setProperty("sun.arch.data.model", model);
			c.stop();
		}
		// Two devices are found; the one at index 1 is the camera started here, with brand 1000
		// and protocol 1.
		assertEquals(2, r.getInt("devCount"));
		JSONObject dev = r.getJSONArray("devData").getJSONObject(1);
		assertEquals(c.host + " " + c.port + " SN-F 1000 1", dev.getString("host") + " " + dev.getInt("port") + " "
				+ dev.getString("sn") + " " + dev.getInt("brand") + " " + dev.getInt("protocol"));
		assertTrue(c.printed(0, "search: serial asked"));
	}

	@Test // a stopped camera goes offline and loses its session; after it returns, the next use logs in again
	public void onlineWatch() throws Exception {
		Camera c = startCamera("SN-W", 2);
		String id = addDevice(c, "watch").getId().toString();
		c.stop();
		// Waits so the online watch can notice the stopped camera.
		Thread.sleep(2000);
		// syncTime reports errorCode_101 for the offline device next to its alias.
		assertTrue(call("/vidDeviceAction!syncTime.action", "devIds", id)
				.contains("watch : " + PageUtil.i18n("${vid_errorCode_101}")));
		c = restartCamera(c, "SN-W", 2);
		Thread.sleep(2000);
		// "watch : ..." marks success after the restart; the new camera's output from offset 0
		// shows a fresh login and the time set.
		assertTrue(call("/vidDeviceAction!syncTime.action", "devIds", id).contains("watch : ..."));
		assertTrue(c.printed(0, "login ok") && c.printed(0, "time set"));
	}
}
