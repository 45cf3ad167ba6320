package com.lanladex.obfuscated;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Contains useful functions for stream manipulation
 */
public final class StreamUtils {

    /**
     * Size of the copy buffer for each copyStream call.
     */
    private static int BUFFER_SIZE = 512;

    /**
     * read all bytes from an InputStream
     */
    public static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        copyStream(input, bout);
        return bout.toByteArray();
    }

    /**
     * Reads <code>length</code> bytes from an input stream, or less than
     * <code>length</code> bytes if the end of stream was reached (not in
     * every case called an EOF, it could also be a closed network connection).
     *
     * @return The number of bytes read
     */
    public static int readFully(InputStream input, byte[] buffer) throws IOException {
        return StreamUtils.readFully(input, buffer, 0, buffer.length);
    }

    /**
     * Reads <code>length</code> bytes from an input stream, or less than
     * <code>length</code> bytes if the end of stream was reached (not in
     * every case called an EOF, it could also be a closed network connection).
     * Where to store the read bytes is specified using an offset.
     *
     * @return The number of bytes read
     */
    public static int readFully(InputStream input, byte[] buffer, int offset, int length) throws IOException {
        int read = 0;
        // read may return fewer bytes than asked, so it keeps reading until length bytes or end of
        // stream; a result below length means the end was reached.
        while (read < length) {
            int readNow = input.read(buffer, offset + read, length - read);
            // A negative value means end of stream; the bytes read up to then are kept.
            if (readNow < 0) break;
            read += readNow;
        }
        return read;
    }

    /**
     * Copies a stream.
     * Doesn't close either the input or the output stream!
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read = 0;
        do {
            read = is.read(buffer, 0, buffer.length);
            // Only end of stream ends the copy; a read of 0 bytes just loops again.
            if (read < 0) return;
            os.write(buffer, 0, read);
        } while (true);
    }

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
