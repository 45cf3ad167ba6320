// Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder, the JPEG codec of old JDKs that current
// ones no longer have: writes a BufferedImage as JPEG through javax.imageio's JPEG writer, at the
// quality of its JPEGEncodeParam.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder {

	private final OutputStream dest;
	private JPEGEncodeParam param;

	JPEGImageEncoder(OutputStream dest) {
		this.dest = dest;
	}

	public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
		return new JPEGEncodeParam();
	}

	public void setJPEGEncodeParam(JPEGEncodeParam param) {
		this.param = param;
	}

	public void encode(BufferedImage image) throws IOException {
		JPEGEncodeParam p = param != null ? param : getDefaultJPEGEncodeParam(image);
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
		if (!writers.hasNext()) {
			throw new IOException("no JPEG writer in javax.imageio");
		}
		ImageWriter writer = writers.next();
		try {
			ImageWriteParam writeParam = writer.getDefaultWriteParam();
			writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			writeParam.setCompressionQuality(p.getQuality());
			ImageOutputStream out = ImageIO.createImageOutputStream(dest);
			try {
				writer.setOutput(out);
				writer.write(null, new IIOImage(image, null, null), writeParam);
			} finally {
				out.close();
			}
		} finally {
			writer.dispose();
		}
	}
}
