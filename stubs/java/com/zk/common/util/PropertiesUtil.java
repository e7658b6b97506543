/*
 * Stand-in for the host platform's settings: the defaults of system.properties on the class path,
 * overlaid by the settings file (system property zk.settings, default data/system.properties),
 * to which setProperty writes.
 */
package com.zk.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PropertiesUtil {

	private static Properties properties;

	private static File settingsFile() {
		return new File(System.getProperty("zk.settings", "data/system.properties"));
	}

	public static synchronized Properties getProperties() {
		if (properties == null) {
			Properties loaded = new Properties();
			try (InputStream in = PropertiesUtil.class.getResourceAsStream("/system.properties")) {
				if (in != null) {
					loaded.load(in);
				}
				if (settingsFile().exists()) {
					try (InputStream file = new FileInputStream(settingsFile())) {
						loaded.load(file);
					}
				}
			} catch (IOException e) {
				throw new RuntimeException(e.getMessage());
			}
			properties = loaded;
		}
		return properties;
	}

	public static synchronized void setProperty(String key, String value) {
		getProperties().setProperty(key, value);
		File file = settingsFile();
		if (file.getAbsoluteFile().getParentFile() != null) {
			file.getAbsoluteFile().getParentFile().mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, "settings");
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage());
		}
	}
}
