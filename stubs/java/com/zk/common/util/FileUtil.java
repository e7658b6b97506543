/*
 * Stand-in for the host platform's file helpers.
 */
package com.zk.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileUtil {

	public static boolean deleteFile(String path) {
		File file = new File(path);
		return !file.exists() || file.delete();
	}

	/** Deletes a folder with all it holds, or a file. */
	public static boolean deleteDirectory(String path) {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				if (!deleteDirectory(child.getPath())) {
					return false;
				}
			}
		}
		return deleteFile(path);
	}

	/**
	 * Packs the files (a folder by the files in it) into the zip at zipPath and sends it as an
	 * attachment.
	 */
	public static void downLoadFiles(String zipPath, File[] files, HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		File zip = new File(zipPath);
		zip.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (File file : files) {
				for (File part : file.isDirectory() ? file.listFiles() : new File[] { file }) {
					out.putNextEntry(new ZipEntry(part.getName()));
					Files.copy(part.toPath(), out);
					out.closeEntry();
				}
			}
		}
		response.setContentType("application/zip");
		response.setHeader("Content-Disposition", "attachment;filename=\"" + zip.getName() + "\"");
		OutputStream out = response.getOutputStream();
		Files.copy(zip.toPath(), out);
		out.flush();
	}
}
