package com.zk.vid;

import com.zk.common.util.PropertiesUtil;
import com.zk.vid.biz.IVidChannelBiz;
import com.zk.vid.biz.IVidDeviceBiz;
import com.zk.vid.biz.IVidTransactionBiz;
import com.zk.vid.entity.VidChannel;
import com.zk.vid.entity.VidDevice;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.struts2.StrutsSpringJUnit4TestCase;
import org.codehaus.jettison.json.JSONObject;
import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.orm.hibernate5.SessionHolder;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Runs requests through Struts and the Spring context as the web app joins them, on an in-memory
 * database emptied before each test, with stand-in cameras on loopback addresses of their own.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class VidTestCase extends StrutsSpringJUnit4TestCase<Object> {

	static {
		File files = new File("target/vid-files").getAbsoluteFile();
		files.mkdirs();
		PropertiesUtil.setProperty("vid.file_path", files.getPath());
		PropertiesUtil.setProperty("vid.deviceOnlineInterval", "1000");
	}

	private static final List<Camera> cameras = new ArrayList<Camera>();
	private static int lastHost = 1;

	/** A stand-in camera (user admin, password 123456) and what it printed. */
	public static class Camera {
		public final String host;
		public final int port;
		public final StringBuffer output = new StringBuffer();
		private final Process process;

		Camera(String sn, int channels, String host, int port) throws Exception {
			this.host = host;
			this.port = port;
			process = new ProcessBuilder("target/camera/camera", String.valueOf(port), sn, String.valueOf(channels),
					"admin", "123456", host).redirectErrorStream(true).start();
			Thread reader = new Thread(() -> {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
					for (String line; (line = in.readLine()) != null;) {
						output.append(line).append('\n');
					}
				} catch (Exception e) {
					// the camera stopped
				}
			});
			reader.setDaemon(true);
			reader.start();
			waitFor(this::isUp);
		}

		/** Waits for the camera to print the text after the first chars of its output. */
		public boolean printed(int from, String text) throws InterruptedException {
			return waitFor(() -> output.indexOf(text, from) >= 0);
		}

		private boolean isUp() {
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress(host, port), 200);
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		public void stop() throws InterruptedException {
			process.destroy();
			process.waitFor();
		}
	}

	/** Waits up to 10 s for the condition; answers whether it holds. */
	protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}

	/** Starts a camera on a free port of the next loopback address (127.0.0.2, .3, ...). */
	protected static Camera startCamera(String sn, int channels) throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Camera camera = new Camera(sn, channels, "127.0.0." + (++lastHost), port);
		cameras.add(camera);
		return camera;
	}

	/** Starts the camera again on the same address and port, e.g. with another channel count. */
	protected static Camera restartCamera(Camera old, String sn, int channels) throws Exception {
		old.stop();
		Camera camera = new Camera(sn, channels, old.host, old.port);
		cameras.add(camera);
		return camera;
	}

	@AfterClass
	public static void stopCameras() throws InterruptedException {
		for (Camera camera : cameras) {
			camera.stop();
		}
		cameras.clear();
	}

	@Before
	public void emptyTables() {
		IVidTransactionBiz biz = applicationContext.getBean(IVidTransactionBiz.class);
		for (String table : new String[] { "vid_linkage_event", "vid_transaction", "vid_channel2entity", "vid_channel",
				"vid_device", "base_map_pos" }) {
			biz.excuteSQL("delete from " + table);
		}
	}

	/**
	 * Runs the action URL with the parameters (name, value, ...) as a new request, in a session open
	 * for the request as web.xml has it; answers the text.
	 */
	protected String call(String url, Object... params) throws Exception {
		request = new MockHttpServletRequest(servletContext);
		response = new MockHttpServletResponse();
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i].toString(), String.valueOf(params[i + 1]));
		}
		SessionFactory factory = applicationContext.getBean(SessionFactory.class);
		Session session = factory.openSession();
		session.setHibernateFlushMode(FlushMode.MANUAL);
		TransactionSynchronizationManager.bindResource(factory, new SessionHolder(session));
		try {
			return executeAction(url);
		} finally {
			TransactionSynchronizationManager.unbindResource(factory);
			session.close();
		}
	}

	protected JSONObject callJson(String url, Object... params) throws Exception {
		return new JSONObject(call(url, params));
	}

	/** Posts the device form for the camera (user admin, sdkType 5, root area); answers the JSON. */
	protected JSONObject edit(Camera camera, String alias, String password, int brand, int protocol) throws Exception {
		return callJson("/vidDeviceAction!edit.action", "vidDevice.alias", alias, "vidDevice.host", camera.host,
				"vidDevice.port", camera.port, "vidDevice.username", "admin", "vidDevice.commPwd", password,
				"vidDevice.brand", brand, "vidDevice.sdkType", 5, "vidDevice.protocol", protocol, "vidDevice.baseArea.id", 1);
	}

	/** Adds the camera as a NetLib device (brand 200, sdkType 5) through the device form. */
	protected VidDevice addDevice(Camera camera, String alias) throws Exception {
		edit(camera, alias, "123456", 200, 0);
		return applicationContext.getBean(IVidDeviceBiz.class).findUniqueBy("alias", alias);
	}

	/** Enables a channel through the biz: the licence refuses the enable jobs. */
	protected VidChannel enableChannel(VidChannel channel) {
		channel.setEnabled(true);
		return applicationContext.getBean(IVidChannelBiz.class).merge(channel);
	}
}
