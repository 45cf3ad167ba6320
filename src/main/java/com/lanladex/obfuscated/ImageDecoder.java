package com.lanladex.obfuscated;

import java.io.InputStream;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Written for FileIconKey3: decodes an image file's stream into an SWT image on the current
 * display, as FavIcon builds its images.
 */
public final class ImageDecoder {

	private ImageDecoder() {
	}

	public static Image decode(InputStream in) {
		return new Image(Display.getCurrent(), in);
	}
}
