package com.lanladex.obfuscated;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes SWT images on the current display: from the art files on the class path, from bytes, and
 * scaled or converted copies. Every image returned is new and belongs to the caller, who disposes
 * it.
 */
public class ImageLoader2 {

	private static final Logger log = LoggerFactory.getLogger(ImageLoader2.class);

	/** Side of the blank placeholder that stands in for missing art. */
	private static final int PLACEHOLDER_SIZE = 16;

	/**
	 * Loads the art file of the given name, a path below the class path root such as
	 * "misc/pro2.png". Missing art gives a blank (fully transparent) placeholder.
	 */
	public static Image load(String name) {
		InputStream in = ImageLoader2.class.getResourceAsStream("/" + name);
		if (in == null) {
			log.warn("Missing image {}, using a blank placeholder", name);
			return createPlaceholder();
		}
		try {
			try {
				return new Image(Display.getCurrent(), new ImageData(in));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			log.warn("Could not read image " + name, e);
			return createPlaceholder();
		}
	}

	/**
	 * Decodes image bytes (any format SWT reads). Null data throws NullPointerException, bytes SWT
	 * cannot decode throw SWTException.
	 */
	public static Image load(byte[] data) {
		return new Image(Display.getCurrent(), new ImageData(new ByteArrayInputStream(data)));
	}

	/**
	 * The image shown where one could not be made: a copy of the system error icon.
	 */
	public static Image getErrorImage() {
		Display display = Display.getCurrent();
		return new Image(display, display.getSystemImage(SWT.ICON_ERROR), SWT.IMAGE_COPY);
	}

	/**
	 * The icon of a web link, for sites without an icon of their own.
	 */
	public static Image getDefaultIcon() {
		return load("misc/world_link.png");
	}

	/**
	 * A copy of image scaled to size by size; null gives null. The image passed in is left to its
	 * owner.
	 */
	public static Image scale(Image image, int size) {
		if (image == null) {
			return null;
		}
		Rectangle bounds = image.getBounds();
		if (bounds.width == size && bounds.height == size) {
			return new Image(image.getDevice(), image, SWT.IMAGE_COPY);
		}
		return new Image(image.getDevice(), image.getImageData().scaledTo(size, size));
	}

	/**
	 * Converts SWT image data to an AWT image, keeping transparency where the data has it.
	 */
	public static BufferedImage convert(ImageData data) {
		PaletteData palette = data.palette;
		boolean hasAlpha = data.alphaData != null || data.alpha != -1 || data.transparentPixel != -1;
		BufferedImage result = new BufferedImage(data.width, data.height,
				hasAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < data.height; y++) {
			for (int x = 0; x < data.width; x++) {
				int pixel = data.getPixel(x, y);
				RGB rgb = palette.getRGB(pixel);
				int alpha = data.alphaData != null ? data.getAlpha(x, y)
						: (data.alpha != -1 ? data.alpha : (pixel == data.transparentPixel ? 0 : 255));
				result.setRGB(x, y, alpha << 24 | rgb.red << 16 | rgb.green << 8 | rgb.blue);
			}
		}
		return result;
	}

	private static Image createPlaceholder() {
		ImageData data = new ImageData(PLACEHOLDER_SIZE, PLACEHOLDER_SIZE, 24,
				new PaletteData(0xFF0000, 0xFF00, 0xFF));
		data.alphaData = new byte[PLACEHOLDER_SIZE * PLACEHOLDER_SIZE];
		return new Image(Display.getCurrent(), data);
	}
}
