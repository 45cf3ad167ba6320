package com.lanladex.obfuscated;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Contains useful functions for stream manipulation
 */
public class StreamUtils {
	/**
	 * Copies all bytes from the input stream to the output stream. Does not
	 * close or flush any streams.
	 *
	 * @param input
	 *            the stream to read from
	 * @param output
	 *            the stream to write to
	 * @param listener
	 *            progress listener to show the progress
	 * @return the number of bytes copied
	 * @throws CountingIOException
	 *             In case of an I/O problem, holding the number of bytes copied so far
	 */
	public static long copyStream(InputStream input, OutputStream output, TaskProgressListener listener)
			throws CountingIOException {
		byte[] buffer = new byte[102400];
		long result = 0;
		int n = 0;
		try {
			while (-1 != (n = input.read(buffer))) {
				output.write(buffer, 0, n);
				result += n;
				if (listener != null) {
					// Passes the size of the last chunk, not the running total.
					listener.setMax(n);
				}
			}
			return result;
		} catch (IOException e) {
			// Carries the byte count copied before the failure so callers can resume or report.
			throw new CountingIOException(result, e);
		}
	}
}
