package com.lanladex.obfuscated;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.stream.ImageInputStream;

/**
 * Reads the basic properties of an image from its header, using the image readers of the
 * platform. The format code is the position of the format in FORMAT_NAMES, -1 for other formats.
 */
public class ImageInfoReader {

	private static final String[] FORMAT_NAMES = { "JPEG", "GIF", "PNG", "BMP", "TIFF", "WBMP" };

	private boolean supported;
	private String formatName;
	private String mimeType;
	private int width;
	private int height;
	private int bitsPerPixel;
	private int numberOfImages;
	private int format = -1;

	/**
	 * Reads the stream until the properties are known; the stream is not closed.
	 */
	public void read(InputStream input) throws IOException {
		supported = false;
		ImageInputStream stream = ImageIO.createImageInputStream(input);
		if (stream == null) {
			return;
		}
		try {
			Iterator readers = ImageIO.getImageReaders(stream);
			if (!readers.hasNext()) {
				return;
			}
			ImageReader reader = (ImageReader) readers.next();
			try {
				reader.setInput(stream, false, true);
				formatName = reader.getFormatName().toUpperCase();
				if ("JPG".equals(formatName)) {
					formatName = "JPEG";
				}
				String[] mimeTypes = reader.getOriginatingProvider() == null ? null
						: reader.getOriginatingProvider().getMIMETypes();
				mimeType = mimeTypes != null && mimeTypes.length > 0 ? mimeTypes[0] : null;
				width = reader.getWidth(0);
				height = reader.getHeight(0);
				numberOfImages = reader.getNumImages(true);
				bitsPerPixel = 0;
				try {
					Iterator types = reader.getImageTypes(0);
					if (types.hasNext()) {
						bitsPerPixel = ((ImageTypeSpecifier) types.next()).getColorModel().getPixelSize();
					}
				} catch (IIOException e) {
					// colour model not supported by the reader; the bit depth stays unknown
				}
				format = -1;
				for (int i = 0; i < FORMAT_NAMES.length; i++) {
					if (FORMAT_NAMES[i].equals(formatName)) {
						format = i;
					}
				}
				supported = true;
			} finally {
				reader.dispose();
			}
		} finally {
			stream.close();
		}
	}

	public boolean isSupported() {
		return supported;
	}

	public String getFormatName() {
		return formatName;
	}

	public String getMimeType() {
		return mimeType;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getBitsPerPixel() {
		return bitsPerPixel;
	}

	public int getNumberOfImages() {
		return numberOfImages;
	}

	public int getFormat() {
		return format;
	}
}
