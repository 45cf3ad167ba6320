package com.lanladex.obfuscated;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Interface for an encoder instance. 
 */
public interface Encoder {

	/**
	 * Encodes a byte array.
	 * 
	 * @param chunk source byte array
	 * @param start position in source byte array to start encoding from
	 * @param vCount number of bytes in the source array to encode
	 * @param vDest output stream the encoded data is appended to
	 * @return number of bytes successfully encoded
	 * @throws IOException
	 */
	public int encode(byte[] chunk, int start, final int vCount, OutputStream vDest) throws IOException;
}
