// Stand-in for com.sun.image.codec.jpeg.JPEGCodec, the JPEG codec of old JDKs that current ones
// no longer have: makes encoders that hand on to javax.imageio.
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

	private JPEGCodec() {
	}

	public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
		return new JPEGImageEncoder(dest);
	}
}
