/*
 * Loads a website's favicon as a 16-pixel SWT image and falls back to a default icon when the
 * fetch or the decode fails. The website string is normalized once in the constructor and then
 * feeds the hash, equals and the favicon address. createImage fetches and decodes in one step,
 * while downloadFavicon and decodeImage split the fetch from the decode so the bytes can be held
 * in between. Both paths end in loadImageFrom, which picks or scales a 16px frame.
 */
package com.lanladex.obfuscated;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FavIcon extends Sprite {

	private static final Logger log = LoggerFactory.getLogger(FavIcon.class);

	private String website;

	public FavIcon(String website) {
		super();
		// A string that already starts with "http", including "https", is kept as it is, and any
		// other string gets the http scheme put in front.
		if (!website.startsWith("http"))
			website = "http://" + website;
		this.website = website;
		// Mixing in the normalized website keeps equal favicons hashing alike, in line with
		// equals.
		hash ^= website.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// The cast assumes super.equals rejects objects that are not a FavIcon.
		if (super.equals(obj) && ((FavIcon) obj).website.equals(website))
			return true;
		return false;

	}

	public byte[] downloadFavicon() throws IOException {
		// Unlike decodeImage and createImage, this lets IOException reach the caller.
		return IoUtils.readBytesAndClose(openStream());
	}

	private InputStream openStream() throws IOException {
		try {
			return new URL(website + "/favicon.ico").openStream();
		} catch (RuntimeException e) {
			// Unchecked failures are logged and rethrown as IOException so that the callers'
			// IOException handlers also catch them.
			log.error("", e);
			throw new IOException();
		}
	}

	public Image decodeImage(byte[] data) {
		try {
			return loadImageFrom(new ByteArrayInputStream(data));
		} catch (IOException e) {
			return getDefaultImage();
		}
	}

	public Image getDefaultImage() {
		return ImageLoader2.getDefaultIcon();
	
	}

	@Override
	protected Image createImage() {
		try {
			return loadImageFrom(openStream());
		} catch (IOException e) {
			return getDefaultImage();
		}
	}

	/**
	 * The stream is always closed. Undecodable data yields the default icon instead of an
	 * exception.
	 */
	private Image loadImageFrom(InputStream in) throws IOException {
		final ImageLoader loader = new ImageLoader();
		try {
			final ImageData[] datas = loader.load(in);
			final ImageData data = pickSixteenPx(datas);
			return new Image(Display.getCurrent(), data);
		} catch (SWTException e) {
			return ImageLoader2.getDefaultIcon();
		} finally {
			in.close();
		}
	}

	/**
	 * Prefers a 16px-wide frame and otherwise scales the first frame to 16x16. Needs at least one
	 * frame.
	 */
	private ImageData pickSixteenPx(ImageData[] datas) {
		assert datas.length > 0;
		for (final ImageData d : datas) {
			if (d.width == 16)
				return d;
		}
		// A frame that is 32 by 32 pixels is shrunk to 16 by 16, and non-square frames lose their
		// aspect ratio.
		return datas[0].scaledTo(16, 16);
	}

	@Override
	protected LazyImage createHandle() {
		return new LazyImage(this);
	}
	
}
