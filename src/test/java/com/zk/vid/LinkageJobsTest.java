/*
 * Tests the video module's linkage jobs as other modules call them: capture, recording, pop-up
 * video, list cells, transaction lists and downloads, parameter settings, scheduled cleanup and
 * the licence count. State is built either by bound, which starts a camera process, adds it as a
 * device, enables one channel and binds every channel to entity 7 of AccDoor, or by save, which
 * writes transaction rows straight through the biz. Results are checked both on the biz beans from
 * the Spring context and on action URLs run through call and callJson. The cam field holds the
 * camera from the last bound call, so a test that stops that camera or reads its output must call
 * bound first. Tables are emptied before each test and cameras are stopped after the class.
 */
package com.zk.vid;

import static org.junit.Assert.*;

import com.zk.common.guard.auth.IModuleAuthDefault;
import com.zk.common.util.PageUtil;
import com.zk.common.util.PropertiesUtil;
import com.zk.vid.biz.IVidLinkageBiz;
import com.zk.vid.biz.IVidLinkageEventBiz;
import com.zk.vid.biz.IVidTransactionBiz;
import com.zk.vid.entity.VidChannel;
import com.zk.vid.entity.VidDevice;
import com.zk.vid.entity.VidLinkageEvent;
import com.zk.vid.entity.VidTransaction;
import com.zk.vid.sdk.bean.VidDeviceCommBean.VideoThread;
import com.zk.vid.util.VidDataUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.support.GenericWebApplicationContext;

public class LinkageJobsTest extends VidTestCase {

	/**
	 * Set only by bound; tests read it to stop the camera, to search its printed output or to
	 * compare its host and port.
	 */
	private Camera cam;

	/**
	 * Each accessor looks its bean up in the context on every call rather than caching it.
	 */
	private IVidLinkageBiz linkage() {
		return applicationContext.getBean(IVidLinkageBiz.class);
	}

	private IVidTransactionBiz trans() {
		return applicationContext.getBean(IVidTransactionBiz.class);
	}

	private IVidLinkageEventBiz events() {
		return applicationContext.getBean(IVidLinkageEventBiz.class);
	}

	/**
	 * Only the first channel is enabled, but every channel is bound, so lookups by entity must
	 * skip the disabled ones (the pop-up test expects one of two channels).
	 */
	private VidDevice bound(String sn, int channels) throws Exception {
		cam = startCamera(sn, channels);
		VidDevice dev = addDevice(cam, sn);
		enableChannel(dev.getChannelSet().iterator().next());
		String ids = "";
		for (VidChannel ch : dev.getChannelSet()) {
			// The comma goes before every id except the first, so channel ids 4 and 5 give "4,5".
			ids += (ids.isEmpty() ? "" : ",") + ch.getId();
		}
		call("/vidChannel2EntityAction!bindOrUnbindChannel.action", "entityId", 7, "entityName", "AccDoor", "channelIds", ids);
		return dev;
	}

	/**
	 * The one time fills all three timestamps; type and status follow the values the tests read
	 * back, type 1 for a recording and 2 for a capture, status 0 for success and -1 for failure.
	 */
	private VidTransaction save(Timestamp time, String path, int type, int status) {
		VidTransaction t = new VidTransaction(null, time, time, time, path, (short) type, "a", "s", "d", "c", (short) 0,
				(short) status, "");
		trans().save(t);
		return t;
	}

	@Test
	public void captureStoresRecordsAndEventsForOtherModules() throws Exception {
		VidDevice dev = bound("SN5A", 2);
		// Two captures under the same handle must give two transactions, not replace the first.
		assertTrue(linkage().linkageCapture("h1", "7", "AccDoor"));
		assertTrue(linkage().linkageCapture("h1", "7", "AccDoor"));
		List<VidTransaction> list = trans().getAll();
		assertEquals(2, list.size());
		VidTransaction t = list.get(0);
		assertEquals(2, t.getFileType().intValue());
		assertEquals(0, t.getStatus().intValue());
		assertNotNull(ImageIO.read(new File(t.getFilePath())));
		assertEquals(dev.getBaseArea().getName() + "SN5ASN5A" + dev.getChannelSet().iterator().next().getName(),
				t.getAreaName() + t.getSn() + t.getAlias() + t.getChannelName());
		assertEquals("h1", events().findBy("transaction.id", t.getId()).get(0).getVidLinkageHandle());

		// The unknown handle "x" adds nothing, so the count stays at the two captures of "h1".
		JSONObject b64 = events().getLinkCaptureOfBase64(new String[] { "h1", "x" });
		assertEquals(2, b64.getInt("count"));
		assertNotNull(ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(b64.getJSONObject("img").getString("2")))));
		// The prefixed handle "2_h1" finds both files, joined with "|" in list order.
		assertEquals(list.get(0).getFilePath() + "|" + list.get(1).getFilePath(), events().getCaputureFilePath("2_h1"));

		String view = "/vidLinkageEventAction!viewLinkData.action";
		assertEquals(2, callJson(view, "vidLinkageHandle", "2_h1", "fileType", 2).getJSONArray("data").length());
		// Once the first file is deleted the listing keeps only the row whose file still exists.
		new File(t.getFilePath()).delete();
		JSONArray left = callJson(view, "vidLinkageHandle", "h1", "fileType", 2).getJSONArray("data");
		assertEquals(1, left.length());
		assertEquals(list.get(1).getId().intValue(), left.getJSONObject(0).getInt("id"));
		// No recording was made, so asking for file type 1 gives an empty list.
		assertEquals(0, callJson(view, "vidLinkageHandle", "h1", "fileType", 1).getJSONArray("data").length());

		// After the camera goes offline, the capture answers false but still stores a failed
		// transaction (status -1) carrying the error text.
		cam.stop();
		waitFor(() -> !VideoThread.getInstance().isVideoOnline(dev));
		assertFalse(linkage().linkageCapture("h2", "7", "AccDoor"));
		VidTransaction off = events().findBy("vidLinkageHandle", "h2").get(0).getTransaction();
		assertEquals(-1, off.getStatus().intValue());
		assertEquals(PageUtil.i18n("${vid_errorCode_101}"), off.getDescription());
	}

	@Test
	public void recordingStopsAfterSecondsAndDelayIsExtendedAndDownloaded() throws Exception {
		bound("SN5B", 1);
		long start = System.currentTimeMillis();
		// The second call with the same handle reuses the first recording's file path, so the
		// camera must print "local recording start" only once.
		assertTrue(linkage().linkageRecord("h1", "7", "AccDoor", 0));
		assertTrue(linkage().linkageRecord("h1", "7", "AccDoor", 1));
		VidTransaction r = trans().findBy("fileType", (short) 1).get(1);
		assertEquals(trans().findBy("fileType", (short) 1).get(0).getFilePath(), r.getFilePath());
		String url = "/vidTransactionAction!getVideoFile.action";
		// While the recording is still running the download answers ret "500".
		assertEquals("500", callJson(url, "id", r.getId()).getString("ret"));
		assertTrue(cam.printed(0, "local recording stop"));
		// Waiting for the stop message must take at least 5.9 s from the first call.
		assertTrue(System.currentTimeMillis() - start >= 5900);
		// Counting by split gives pieces minus one; each output line ends in a newline, so no
		// occurrence sits at the very end where split would drop its empty piece.
		assertEquals(1, cam.output.toString().split("local recording start").length - 1);
		File file = new File(r.getFilePath());
		call(url, "id", r.getId());
		assertEquals("video/x-msvideo;charset=ISO8859-1", response.getContentType());
		assertEquals("attachment;filename=\"" + file.getName() + "\"", response.getHeader("Content-Disposition"));
		assertTrue(file.length() > 0);
		assertArrayEquals(Files.readAllBytes(file.toPath()), response.getContentAsByteArray());
		file.delete();
		// With the file deleted, the download answers the failure message and ret "400".
		assertEquals(PageUtil.i18n("${vid_trans_getVideoFailed}"), callJson(url, "id", r.getId()).getString("msg"));
		assertEquals("400", callJson(url, "id", r.getId()).getString("ret"));
	}

	@Test
	public void popUpVideoGivesEnabledBoundChannels() throws Exception {
		VidDevice dev = bound("SN5C", 2);
		JSONArray arr = linkage().linkagePopUpVideo("7", "AccDoor", 10);
		assertEquals(1, arr.length());
		JSONObject o = arr.getJSONObject(0);
		VidChannel ch = dev.getChannelSet().iterator().next();
		// All eight fields are joined into one string so a single assertion shows which one
		// differs; chNo 0 and chCount 2 come from the first of two channels.
		assertEquals(dev.getId() + " " + ch.getId() + " true 10 " + cam.host + " " + cam.port + " 0 2",
				o.get("vid_devId") + " " + o.get("channelId") + " " + o.get("vid_online") + " " + o.get("vid_actionTime") + " "
						+ o.get("vid_ip") + " " + o.get("vid_port") + " " + o.get("vid_chNo") + " " + o.get("vid_chCount"));
		// Entity 8 has no bound channels, so the answer is null rather than an empty array.
		assertNull(linkage().linkagePopUpVideo("8", "AccDoor", 10));
	}

	@Test
	public void iconsAndCellsForOtherModulesLists() throws Exception {
		// The number before the underscore selects the links: "3_" gives capture and video, "1_"
		// gives no capture link, "0_" gives nothing.
		String both = VidDataUtil.isExistVidLinkage("3_h1");
		assertTrue(both.contains("viewCaptureByVidLinkHandle('h1')") && both.contains("viewVideoByVidLinkHandle(this,'h1')"));
		assertFalse(VidDataUtil.isExistVidLinkage("1_h1").contains("capture_file"));
		assertEquals("", VidDataUtil.isExistVidLinkage("0_h1"));
		// The photo-path case needs a web application context rooted at src/main/webapp; it is
		// closed in finally so later tests do not see it.
		MockServletContext web = new MockServletContext("file:src/main/webapp");
		ContextLoader loader = new ContextLoader(new GenericWebApplicationContext());
		loader.initWebApplicationContext(web);
		try {
			// The expected text carries a JSON-escaped slash.
			assertTrue(VidDataUtil.isExistVidLinkage("vid/images/capture_file.png").contains("photoPath=vid\\/images"));
			assertEquals("", VidDataUtil.isExistVidLinkage("pers/none.jpg"));
		} finally {
			loader.closeWebApplicationContext(web);
		}
		VidDataUtil util = new VidDataUtil();
		// Rows are arrays of file type, status and id: type 1 gives a download link for id 5, type
		// 2 with status 0 a capture view, status -1 nothing.
		assertTrue(util.getFileType(new Object[] { 1, 0, 5 }).contains("downLoadFile(this,5)"));
		assertTrue(util.getFileType(new Object[] { 2, 0, 5 }).contains("viewCaptureByVidTranId('5')"));
		assertEquals("", util.getFileType(new Object[] { 2, -1, 5 }));
		// Rows are arrays of file type and status; an unmatched status such as 2 falls to the
		// "other" text.
		assertTrue(util.getOperateStatus(new Object[] { 1, -1 }).contains("${vid_channel_videoFailed}"));
		assertTrue(util.getOperateStatus(new Object[] { 2, 0 }).contains("${vid_channel_captureSuccess}"));
		assertTrue(util.getOperateStatus(new Object[] { 2, 2 }).contains("${common_other}"));
	}

	@Test
	public void listsFilterByTypeAndCapturesByFileAndStartTime() throws Exception {
		File dir = new File(PropertiesUtil.getProperties().getProperty("vid.file_path"));
		dir.mkdirs();
		Timestamp old = Timestamp.valueOf("2020-01-01 00:00:00"), now = new Timestamp(System.currentTimeMillis());
		// Five rows: an old capture and a new recording with real files, a failed capture with no
		// path, a capture whose file is missing, and a successful capture with no path.
		VidTransaction a = save(old, File.createTempFile("aaa", ".jpg", dir).getPath(), 2, 0);
		VidTransaction b = save(now, File.createTempFile("bbb", ".h264", dir).getPath(), 1, 0);
		VidTransaction failed = save(now, null, 2, -1);
		VidTransaction d = save(now, new File(dir, "missing.jpg").getPath(), 2, 0);
		save(now, null, 2, 0);
		JSONArray rows = callJson("/vidTransactionAction!getAll.action").getJSONObject("data").getJSONArray("rows");
		assertEquals(5, rows.length());
		// The oldest row must come last in the default list.
		assertEquals(a.getId().intValue(), rows.getJSONObject(4).getInt("id"));
		String all = "/vidTransactionAction!getAll.action";
		assertEquals(1, callJson(all, "vidTransaction.fileType", 1).getJSONObject("data").getInt("totalCount"));
		// File type 3 does not filter, so all five rows count.
		assertEquals(5, callJson(all, "vidTransaction.fileType", 3).getJSONObject("data").getInt("totalCount"));

		String caps = "/vidTransactionAction!getAllCapture.action";
		// Only the two rows whose files exist are listed, each as a JSON string parsed again; the
		// newer recording comes first.
		JSONArray got = callJson(caps).getJSONArray("data");
		assertEquals(2, got.length());
		assertEquals(b.getId().intValue(), new JSONObject(got.getString(0)).getInt("id"));
		// A start-time filter after the old row's time leaves only the new one.
		got = callJson(caps, "filter:startTime", "2021-01-01 00:00:00").getJSONArray("data");
		assertEquals(1, got.length());
		assertEquals(b.getId().intValue(), new JSONObject(got.getString(0)).getInt("id"));
		assertEquals("true", call("/vidTransactionAction!isExistCapture.action", "id", a.getId()));
		// A missing file and a null path both answer "false".
		assertEquals("false", call("/vidTransactionAction!isExistCapture.action", "id", d.getId()));
		assertEquals("false", call("/vidTransactionAction!isExistCapture.action", "id", failed.getId()));
	}

	@Test
	public void snapshotIsSentZoomedAndZipped() throws Exception {
		bound("SN5D", 1);
		linkage().linkageCapture("h1", "7", "AccDoor");
		VidTransaction t = trans().getAll().get(0);
		File file = new File(t.getFilePath());
		byte[] jpeg = Files.readAllBytes(file.toPath());
		String url = "/vidTransactionAction!getVidCapture.action";
		call(url, "id", t.getId());
		assertArrayEquals(jpeg, response.getContentAsByteArray());
		// ptype small gives a 160-pixel-wide image and leaves a copy under a small subdirectory
		// beside the original.
		call(url, "id", t.getId(), "ptype", "small");
		assertEquals(160, ImageIO.read(new ByteArrayInputStream(response.getContentAsByteArray())).getWidth());
		assertTrue(new File(file.getParent(), "small/" + file.getName()).isFile());
		// A ptype that is not a known size is expected to return the original bytes unchanged.
		call(url, "id", t.getId(), "ptype", "../../out");
		assertArrayEquals(jpeg, response.getContentAsByteArray());

		call("/vidTransactionAction!batchDownloadPic.action", "ids", t.getId());
		assertEquals("application/zip", response.getContentType());
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(response.getContentAsByteArray()));
		assertEquals(file.getName(), zip.getNextEntry().getName());
		assertArrayEquals(jpeg, zip.readAllBytes());
		assertEquals("attachment;filename=\"tempPics.zip\"", response.getHeader("Content-Disposition"));
		// The zip's work folder must be empty after the download.
		assertEquals(0, new File(PropertiesUtil.getProperties().getProperty("vid.file_path"), "tempPics").list().length);
	}

	@Test
	public void cameraKeptRecordingIsListedDownloadedAndDeleted() throws Exception {
		bound("SN5E", 2);
		// With vid.deviceRecord at 2 the recording stays on the camera and the path holds only a
		// marker and channel number; the property is removed in finally so other tests record
		// locally.
		PropertiesUtil.getProperties().setProperty("vid.deviceRecord", "2");
		try {
			assertTrue(linkage().linkageRecord("h1", "7", "AccDoor", 1));
		} finally {
			PropertiesUtil.getProperties().remove("vid.deviceRecord");
		}
		linkage().linkageCapture("h1", "7", "AccDoor");
		VidTransaction r = trans().findBy("fileType", (short) 1).get(0);
		VidTransaction c = trans().findBy("fileType", (short) 2).get(0);
		assertEquals("vid_device_record|0", r.getFilePath());
		JSONArray view = callJson("/vidLinkageEventAction!viewLinkData.action", "vidLinkageHandle", "1_h1", "fileType", 1)
				.getJSONArray("data");
		assertEquals(r.getId().intValue(), view.getJSONObject(0).getInt("id"));
		// A second row for channel 1 copies the first row's times and serial number, so one batch
		// download covers both channels.
		VidTransaction r1 = new VidTransaction(null, r.getCreateTime(), r.getStartTime(), r.getEndTime(), "vid_device_record|1",
				(short) 1, "a", r.getSn(), "d", "c", (short) 0, (short) 0, "");
		trans().save(r1);
		// Sleeping until 100 ms past the end time ensures the camera has finished the recording
		// before it is fetched.
		Thread.sleep(r.getEndTime().getTime() - System.currentTimeMillis() + 100);
		call("/vidTransactionAction!batchDownloadPic.action", "ids", r.getId() + "," + r1.getId());
		// Downloading must not change the stored start time.
		assertEquals(r.getStartTime(), trans().get(r.getId()).getStartTime());
		assertTrue(cam.output.toString().contains("download channel 0") && cam.output.toString().contains("download channel 1"));
		call("/vidTransactionAction!getVideoFile.action", "id", r.getId());
		assertTrue(response.getContentAsByteArray().length > 0);

		// Deleting by ids removes the rows, their events and the capture file on disk.
		assertEquals("ok", callJson("/vidTransactionAction!del.action", "ids", r.getId() + "," + r1.getId() + "," + c.getId())
				.getString("ret"));
		assertTrue(trans().getAll().isEmpty() && events().getAll().isEmpty());
		assertFalse(new File(c.getFilePath()).exists());
		linkage().linkageCapture("h2", "7", "AccDoor");
		c = trans().getAll().get(0);
		// clearData must do the same for everything, without ids.
		assertEquals("ok", callJson("/vidTransactionAction!clearData.action").getString("ret"));
		assertTrue(trans().getAll().isEmpty() && events().getAll().isEmpty());
		assertFalse(new File(c.getFilePath()).exists());
	}

	@Test
	public void paramsShowSaveAndRefuseAPathOnNoRoot() throws Exception {
		String kept = PropertiesUtil.getProperties().getProperty("vid.file_path");
		File dir = new File(kept, "p13");
		String edit = "/vidParamSetAction!edit.action";
		try {
			assertEquals("ok", callJson(edit, "filePath", dir.getPath(), "freeSpace", 2, "overRangeAction", 2, "vidLoadPlugins", 1)
					.getString("ret"));
			assertTrue(dir.isDirectory());
			call("/vidParamSetAction!getParam.action");
			// The four attributes are joined, so the expected tail "221" is free space 2,
			// over-range action 2 and plugins 1.
			assertEquals(dir.getPath() + "221", "" + request.getAttribute("filePath") + request.getAttribute("freeSpace")
					+ request.getAttribute("overRangeAction") + request.getAttribute("vidLoadPlugins"));
			// A relative path is refused with ret 400, and the saved path stays as before.
			JSONObject bad = callJson(edit, "filePath", "relative/dir", "freeSpace", 3, "overRangeAction", 1, "vidLoadPlugins", 0);
			assertEquals("400", bad.getString("ret"));
			assertEquals(PageUtil.i18n("${vid_param_diskNotExist}"), bad.getString("msg"));
			assertEquals(dir.getPath(), PropertiesUtil.getProperties().getProperty("vid.file_path"));
		} finally {
			for (String key : new String[] { "vid.free_space", "vid.over_range_action", "vid.loadPlugins" }) {
				PropertiesUtil.getProperties().remove(key);
			}
			PropertiesUtil.setProperty("vid.file_path", kept);
		}
	}

	@Test
	public void scheduledCleanupDeletesOldRecordsAndRunsVideoThreadChecks() throws Exception {
		// A local camera shadows the field; this test does not use bound.
		Camera cam = startCamera("SN5F", 2);
		addDevice(cam, "SN5F");
		File dir = new File(PropertiesUtil.getProperties().getProperty("vid.file_path"));
		// One temp-download folder is dated long ago and one is dated today, so the test can check
		// that only the old one goes.
		File oldTemp = new File(dir, "tempDownLoad/2000-01-01"), todayTemp = new File(dir, "tempDownLoad/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		oldTemp.mkdirs();
		todayTemp.mkdirs();
		File oldFile = File.createTempFile("old", ".jpg", dir), newFile = File.createTempFile("new", ".jpg", dir);
		VidTransaction old = save(Timestamp.valueOf("2000-01-01 00:00:00"), oldFile.getPath(), 2, 0);
		// The event points at the old row, so the cleanup must remove the event along with the
		// row.
		events().addLinkageEvent(new VidLinkageEvent("h1", old));
		VidTransaction kept = save(new Timestamp(System.currentTimeMillis()), newFile.getPath(), 2, 0);
		// The output is cleared so that searching from offset 0 finds only what the camera prints
		// after the cleanup task runs; the task bean is run directly rather than waiting for its
		// schedule.
		cam.output.setLength(0);
		((Runnable) applicationContext.getBean("vidTableCleanTask")).run();
		List<VidTransaction> left = trans().getAll();
		assertEquals(1, left.size());
		assertEquals(kept.getId(), left.get(0).getId());
		assertTrue(events().getAll().isEmpty());
		assertFalse(oldFile.exists());
		assertTrue(newFile.exists());
		// The old folder may be removed after run returns, so the test waits for it.
		assertTrue(waitFor(() -> !oldTemp.exists()) && cam.printed(0, "time set"));
		assertTrue(todayTemp.exists());
	}

	@Test
	public void licenceCountIsEnabledChannelsOverAllDevices() throws Exception {
		IModuleAuthDefault guard = applicationContext.getBean(IModuleAuthDefault.class);
		VidDevice a = addDevice(startCamera("SN5G", 2), "SN5G"), b = addDevice(startCamera("SN5H", 1), "SN5H");
		// Adding devices enables no channels, so nothing counts yet.
		assertEquals(0, guard.controlCount());
		for (VidChannel ch : a.getChannelSet()) {
			enableChannel(ch);
		}
		enableChannel(b.getChannelSet().iterator().next());
		// Enabled channels count across devices: two from the first camera and one from the second
		// make three.
		assertEquals(3, guard.controlCount());
	}
}
