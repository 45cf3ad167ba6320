package com.lanladex.obfuscated;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

/**
 * Standard base64 (with padding) as an {@link Encoder}.
 */
public class Base64StreamEncoder implements Encoder {

	public int encode(byte[] chunk, int start, final int vCount, OutputStream vDest) throws IOException {
		byte[] part = new byte[vCount];
		System.arraycopy(chunk, start, part, 0, vCount);
		byte[] encoded = Base64.getEncoder().encode(part);
		vDest.write(encoded);
		return encoded.length;
	}
}
