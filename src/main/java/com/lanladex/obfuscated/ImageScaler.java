package com.lanladex.obfuscated;

import com.lanladex.common.exception.CannotReadImageException;
import com.lanladex.metaextras.domain.types.images.EOrientation;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Node;

/**
 * Reads an image (from a content source or a decoded image), and turns it into scaled, cropped or
 * re-encoded JPEG/PNG bytes. Size and EXIF orientation are known once the scaler is created; the
 * pixels are decoded by read() and dropped again by reset().
 */
public class ImageScaler {

	private final ContentSource source;
	private final boolean lowQuality;
	private BufferedImage image;
	private int width;
	private int height;
	private EOrientation orientation = EOrientation.DEFAULT;
	private String tag;

	ImageScaler(BufferedImage image, boolean lowQuality) {
		this.source = null;
		this.lowQuality = lowQuality;
		setImage(image);
	}

	ImageScaler(ContentSource source, boolean lowQuality) throws CannotReadImageException {
		this.source = source;
		this.lowQuality = lowQuality;
		readHeader();
	}

	public static ImageScaler create(ContentSource source, boolean lowQuality) throws CannotReadImageException {
		return new JpegFallbackEncoder(source, lowQuality);
	}

	public static ImageScaler create(BufferedImage image, boolean lowQuality) {
		return new JpegFallbackEncoder(image, lowQuality);
	}

	private void setImage(BufferedImage image) {
		this.image = image;
		this.width = image.getWidth();
		this.height = image.getHeight();
	}

	private void readHeader() throws CannotReadImageException {
		try {
			InputStream in = source.openStream();
			try {
				ImageInputStream iis = ImageIO.createImageInputStream(in);
				Iterator readers = ImageIO.getImageReaders(iis);
				if (!readers.hasNext()) {
					throw new CannotReadImageException(new IOException("no image reader for " + source.getName()));
				}
				ImageReader reader = (ImageReader) readers.next();
				try {
					reader.setInput(iis, true, false);
					width = reader.getWidth(0);
					height = reader.getHeight(0);
					orientation = EOrientation.parse(readExifOrientation(reader.getImageMetadata(0)));
				} finally {
					reader.dispose();
					iis.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new CannotReadImageException(e);
		}
	}

	/** The orientation tag (0x0112) of the EXIF block of JPEG metadata, 0 when there is none. */
	private static int readExifOrientation(IIOMetadata metadata) {
		if (metadata == null || !"javax_imageio_jpeg_image_1.0".equals(metadata.getNativeMetadataFormatName())) {
			return 0;
		}
		Node root = metadata.getAsTree("javax_imageio_jpeg_image_1.0");
		for (Node seq = root.getFirstChild(); seq != null; seq = seq.getNextSibling()) {
			if (!"markerSequence".equals(seq.getNodeName())) {
				continue;
			}
			for (Node m = seq.getFirstChild(); m != null; m = m.getNextSibling()) {
				if (m instanceof IIOMetadataNode && "unknown".equals(m.getNodeName())
						&& "225".equals(((IIOMetadataNode) m).getAttribute("MarkerTag"))) {
					Object data = ((IIOMetadataNode) m).getUserObject();
					if (data instanceof byte[]) {
						return exifOrientation((byte[]) data);
					}
				}
			}
		}
		return 0;
	}

	private static int exifOrientation(byte[] b) {
		// "Exif\0\0" followed by a TIFF header
		if (b.length < 14 || b[0] != 'E' || b[1] != 'x' || b[2] != 'i' || b[3] != 'f') {
			return 0;
		}
		int t = 6;
		boolean little = b[t] == 'I';
		int ifd = t + readInt(b, t + 4, little);
		if (ifd < t || ifd > b.length - 2) {
			return 0;
		}
		int entries = readShort(b, ifd, little);
		for (int i = 0; i < entries; i++) {
			int e = ifd + 2 + i * 12;
			if (e + 12 > b.length) {
				return 0;
			}
			if (readShort(b, e, little) == 0x0112) {
				return readShort(b, e + 8, little);
			}
		}
		return 0;
	}

	private static int readShort(byte[] b, int off, boolean little) {
		int b0 = b[off] & 0xff, b1 = b[off + 1] & 0xff;
		return little ? (b1 << 8) | b0 : (b0 << 8) | b1;
	}

	private static int readInt(byte[] b, int off, boolean little) {
		int s0 = readShort(b, off, little), s1 = readShort(b, off + 2, little);
		return little ? (s1 << 16) | s0 : (s0 << 16) | s1;
	}

	/** Decodes the pixels, unless they are already there. */
	public void read() throws CannotReadImageException {
		if (image != null) {
			return;
		}
		try {
			InputStream in = source.openStream();
			try {
				BufferedImage decoded = ImageIO.read(in);
				if (decoded == null) {
					throw new CannotReadImageException(new IOException("cannot decode " + source.getName()));
				}
				setImage(decoded);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new CannotReadImageException(e);
		}
	}

	/** Drops the decoded pixels of a source-backed scaler; the next read() decodes them again. */
	public void reset() {
		if (source != null) {
			image = null;
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** The side of the largest square that fits into the image. */
	public int getSize() {
		return Math.min(width, height);
	}

	public EOrientation getOrientation() {
		return orientation;
	}

	/** A comment written into the JPEG images this scaler makes. */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Scales the image to fit into maxWidth x maxHeight (never up). With keepSource the result is a
	 * turned-upright copy; without it the scaled image replaces this scaler's image, and null is
	 * returned when the image fits already. forceJpeg makes a JPEG even of an image with alpha,
	 * which is a PNG otherwise.
	 */
	public byte[] scale(long maxWidth, long maxHeight, boolean keepSource, boolean forceJpeg, boolean lowQuality)
			throws CannotReadImageException {
		read();
		double factor = Math.min(1.0, Math.min((double) maxWidth / width, (double) maxHeight / height));
		if (!keepSource && factor >= 1.0) {
			return null;
		}
		int w = Math.max(1, (int) Math.round(width * factor));
		int h = Math.max(1, (int) Math.round(height * factor));
		BufferedImage scaled = resize(image, w, h);
		if (keepSource) {
			scaled = upright(scaled);
		} else {
			setImage(scaled);
		}
		boolean alpha = scaled.getColorModel().hasAlpha();
		return (forceJpeg || !alpha) ? jpeg(scaled, lowQuality) : png(scaled);
	}

	/** The whole image as JPEG. */
	public byte[] encode(boolean lowQuality) throws CannotReadImageException {
		read();
		return jpeg(image, lowQuality);
	}

	/**
	 * A width x height JPEG of the image scaled by size, whose top left corner is at (x, y) of the
	 * scaled image.
	 */
	public byte[] renderJpeg(int x, int y, int width, int height, double size) throws CannotReadImageException {
		read();
		BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g.setColor(java.awt.Color.WHITE);
			g.fillRect(0, 0, width, height);
			AffineTransform at = new AffineTransform();
			at.translate(-x, -y);
			at.scale(size, size);
			g.drawImage(image, at, null);
		} finally {
			g.dispose();
		}
		return jpeg(out, lowQuality);
	}

	public void dispose() {
		image = null;
	}

	private static BufferedImage resize(BufferedImage src, int w, int h) {
		int type = src.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
		BufferedImage out = new BufferedImage(w, h, type);
		Graphics2D g = out.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g.drawImage(src, 0, 0, w, h, null);
		} finally {
			g.dispose();
		}
		return out;
	}

	/** Turns the image as its EXIF orientation tells. */
	private BufferedImage upright(BufferedImage src) {
		if (!orientation.needsRotation()) {
			return src;
		}
		int w = src.getWidth(), h = src.getHeight();
		boolean swap = orientation.isSwapDimensions();
		int ow = swap ? h : w, oh = swap ? w : h;
		BufferedImage out = new BufferedImage(ow, oh, src.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		try {
			AffineTransform at = new AffineTransform();
			at.translate(ow / 2.0, oh / 2.0);
			at.rotate(orientation.getAngle());
			at.translate(-w / 2.0, -h / 2.0);
			g.drawImage(src, at, null);
		} finally {
			g.dispose();
		}
		return out;
	}

	private byte[] jpeg(BufferedImage img, boolean lowQuality) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		encodeImage(stream, img, lowQuality);
		return stream.toByteArray();
	}

	private static byte[] png(BufferedImage img) throws CannotReadImageException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", stream);
		} catch (IOException e) {
			throw new CannotReadImageException(e);
		}
		return stream.toByteArray();
	}

	/** Writes the image as JPEG (quality 0.70 when low, else 0.85), with the tag as comment. */
	protected void encodeImage(ByteArrayOutputStream stream, BufferedImage image, boolean lowQuality) {
		BufferedImage rgb = image;
		if (image.getColorModel().hasAlpha() || image.getType() == BufferedImage.TYPE_CUSTOM) {
			rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = rgb.createGraphics();
			try {
				g.setColor(java.awt.Color.WHITE);
				g.fillRect(0, 0, image.getWidth(), image.getHeight());
				g.drawImage(image, 0, 0, null);
			} finally {
				g.dispose();
			}
		}
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		try {
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(lowQuality ? 0.70F : 0.85F);
			IIOMetadata metadata = null;
			if (tag != null) {
				metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(rgb), param);
				IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree("javax_imageio_jpeg_image_1.0");
				IIOMetadataNode com = new IIOMetadataNode("com");
				com.setAttribute("comment", tag);
				((IIOMetadataNode) root.getElementsByTagName("markerSequence").item(0)).appendChild(com);
				metadata.setFromTree("javax_imageio_jpeg_image_1.0", root);
			}
			ImageOutputStream out = ImageIO.createImageOutputStream(stream);
			try {
				writer.setOutput(out);
				writer.write(null, new IIOImage(rgb, null, metadata), param);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			writer.dispose();
		}
	}
}
