/*
 * Stand-in for the host platform's image helpers.
 */
package com.zk.base.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class BaseImgEncodeUtil {

	/** The file's bytes in base64, or null when it can't be read. */
	public static String encodeBase64(String filePath) {
		try {
			return Base64.getEncoder().encodeToString(Files.readAllBytes(new File(filePath).toPath()));
		} catch (IOException e) {
			return null;
		}
	}

	/** Writes src as a JPEG width pixels wide, keeping its proportions, at the given quality. */
	public static void createZoomImage(File src, File dest, int width, float quality) throws IOException {
		BufferedImage image = ImageIO.read(src);
		int height = Math.max(1, image.getHeight() * width / image.getWidth());
		BufferedImage zoomed = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = zoomed.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
		ImageWriter writer = writers.next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(quality);
		try (ImageOutputStream out = ImageIO.createImageOutputStream(dest)) {
			writer.setOutput(out);
			writer.write(null, new IIOImage(zoomed, null, null), param);
		} finally {
			writer.dispose();
		}
	}
}
