package com.lanladex.obfuscated;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for IO-related functions.
 */
public class IoUtils {
	
	/* log */
    private static final Logger log = LoggerFactory.getLogger(IoUtils.class);

	/* the default file separator */
 	public static final char FILE_SEPARATOR_CHAR = File.separatorChar;
 	
	/* the default line separator */
 	public static final String LINE_SEPARATOR;
 	
 	
	static {
		// PrintWriter.println writes the platform line separator, so printing one empty line into
		// a buffer captures it without reading a system property.
		StringWriter buf = new StringWriter(4);
		PrintWriter out = new PrintWriter(buf);
		out.println();
		LINE_SEPARATOR = buf.toString();
	}


	
	/**
	 * Reads all data from the given stream into a byte array. The stream is not closed.
	 *
	 * @param input the InputStream to read from
	 * @return the byte[] of data read
	 * @throws IOException in case of an I/O error
	 */
	public static byte[] readBytes(InputStream input) throws IOException {
		// available() is only a sizing hint; the buffer still grows as needed, and a stream
		// reporting 0 just starts small.
		ByteArrayOutputStream buf = new ByteArrayOutputStream(input.available());
		try {
			copyStream(input, buf);
			return buf.toByteArray();
		} finally {
			// Closing a ByteArrayOutputStream has no effect; only the input stream stays open, as
			// the contract says.
			buf.close();
		}
	}


	/**
	 * Reads all data from the given stream into a byte array and closes the stream.
	 *
	 * @param in the InputStream to read from
	 * @return the byte[] of data read
	 * @throws IOException in case of an I/O error
	 */
	public static byte[] readBytesAndClose(InputStream in) throws IOException {
		try {
			return readBytes(in);
		} finally {
			// Runs even when reading fails, so the caller never keeps an open stream after this
			// call.
			in.close();
		}
	}

	
	/**
     * Get the contents of an <code>InputStream</code> as a String
     * using the default character encoding of the platform.
     * @param input  the <code>InputStream</code> to read from
     * @return the requested String
     * @throws NullPointerException if the input is null
     * @throws IOException if an I/O error occurs
     */
    public static String toString(InputStream input) throws IOException {
        // Uses the platform default charset through copyToWriter, so the same bytes can decode
        // differently on different machines.
        StringWriter sw = new StringWriter();
        copyToWriter( input, sw );
        return sw.toString();
    }



	/**
	 * Extracts the specified resource as a file to the specified directory. If
	 * the resource was already copied to this directory, its content will be
	 * overwritten.
	 * 
	 * @param resourceName
	 *            name of the resource or null if the file name should be the
	 *            same
	 * @param dest
	 *            destination file
	 * @throws IOException
	 *             if the specified resource could not be found or copied to the given resource
	 */
	public static void extractResource(String resourceName, File dest) throws IOException {
		// Class resources are looked up with a leading slash so the name is absolute, not relative
		// to this class's package; with a null name, "data.bin" becomes "/data.bin".
		String path = "/" + (resourceName == null ? dest.getName() : resourceName);
		InputStream in = IoUtils.class.getResourceAsStream(path);
		if (in == null) {
			throw new IOException(IoUtils.class.getClassLoader().toString() + " could not find " + path);
		}
		try {
			// The result of mkdirs is ignored; if the folder cannot be made, the FileOutputStream
			// below fails instead.
			dest.getAbsoluteFile().getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(dest);
			try {
				copyStream(in, out);
			} finally {
				// Output is closed before input, and each close runs even if the copy throws.
				out.close();
			}
		} finally {
			in.close();
		}
	}


	/**
	 * Writes the data from the given byte array to the given output stream. No
	 * closing or flushing is performed.
	 *
	 * @param buf the byte buffer containing the data
	 * @param out the <code>OutputStream</code> to write to
	 * @throws IOException if an I/O error occurs
	 */
	public static void writeBytes(byte[] buf, OutputStream out) throws IOException {
		// A null array writes nothing instead of failing.
		if (buf != null) {
			out.write(buf);
		}
	}


	/**
	 * Copies bytes from the InputStream to the OutputStream.
	 * <p>
	 * Note: this method does not close the Streams.
	 * </p>
	 *
	 * @param input  the <code>InputStream</code> to read from
	 * @param output the <code>OutputStream</code> to write to
	 * @return the number of bytes copied
	 * @throws NullPointerException if the input or output is null
	 * @throws IOException if an I/O error occurs
	 */
	public static int copyStream(InputStream input, OutputStream output) throws IOException {
		// A 100 KiB buffer per call, so large copies need few read calls.
		byte[] buffer = new byte[100 * 1024];
		int count = 0;
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			// The count is an int and overflows for streams past 2 GiB; only the returned value is
			// affected, not the copy.
			count += n;
		}
		return count;
	}

	/**
	 * Sends the input of the InputStream to a Writer.
	 * <p>
	 * There is no buffering implemented in this method. It is assumed that the
	 * <code>InputStream</code> is buffered as necessary.
	 *
	 * @param in  the <code>InputStream</code> to read from
	 * @param out the <code>Writer</code> to write to
	 * @throws NullPointerException if the input or writer is null
	 * @throws IOException if an I/O error occurs
	 */
	public static void copyToWriter(InputStream in, Writer out) throws IOException {
		// No charset is given, so the platform default applies.
		copyReader(new InputStreamReader(in), out);
	}	

	/**
	 * Copies chars from the Reader to the Writer.
	 *
	 * @param input  the <code>Reader</code> to read from
	 * @param output the <code>Writer</code> to write to
	 * @return the number of characters copied
	 * @throws NullPointerException if the input or output is null
	 * @throws IOException if an I/O error occurs
	 */
	public static int copyReader(Reader input, Writer output) throws IOException {
		char[] buffer = new char[100 * 1024];
		int count = 0;
		int n = 0;
		while (-1 != (n = input.read(buffer))) {

			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}


	/**
	 * Copies content from {@code src} to {@code dest}. If {@code dest} does not exist, it will be automatically created.
	 * If it already exists, it will be overwritten.
	 *
	 * @param src	the source file
	 * @param dest	the destination file
	 * @throws IOException	in case of an I/O error
	 */
	public static void copyFile(File src, File dest) throws IOException {
		// FileOutputStream would create the file anyway; either way, existing content is
		// truncated.
		if (!dest.exists()) dest.createNewFile();
		FileInputStream in = new FileInputStream(src);
		try {
			FileOutputStream out = new FileOutputStream(dest);
			try {
				copyStream(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}


	/**
	 * Gets the data held by this given file as a byte array.
	 *
	 * @return the byte[] of data read
	 * @throws IOException in case of an I/O error
	 */
	public static byte[] readFileBytes(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		return readBytesAndClose(in);
	}


    /**
     * Gets the string read from an input stream and close the stream after reading.
     *
     * @return  The read string contents of the dedicated stream.
     * @throws IOException
     */
	public static String readStringAndClose(InputStream stream) throws IOException {
        try {
            return toString(stream);
        }
        finally{
            stream.close();
        }
    }

	
	/**
	 * Returns the remaining bytes in a given {@link ByteBuffer}. The byte buffer's position is advanced.
	 *
	 * @param buf the {@link ByteBuffer} to be transformed to a byte[]
	 * @return	the generated "remaining" byte[]
	 */
	public static byte[] remainingBytes(ByteBuffer buf) {
		// Reads from position to limit and leaves position at limit, so a second call returns an
		// empty array.
		byte[] data = new byte[buf.remaining()];
		buf.get(data);
		return data;
	}


	/**
	 * Transforms a given {@link InputStream} to a {@link ByteArrayInputStream}.
	 * 
	 * @param in	the InputStream to be transformed
	 * @return		the generated ByteArrayInputStream
	 * @throws IOException
	 */
	public static ByteArrayInputStream toByteArrayInputStream(InputStream in) throws IOException {
		if (in instanceof ByteArrayInputStream) {
			// Returned as is, without copying, so the caller shares its read position.
			return (ByteArrayInputStream)in;
		} else {
			byte[] bytes = readBytes(in);
			return new ByteArrayInputStream(bytes);
		}
	}


	/**
	 * Returns the given {@link ByteBuffer}s' content as concatenated byte array.
	 * 
	 * @param list		list of buffers to be concatenated
	 * @return			the concatenated byte array
	 */
	public static byte[] concatBuffers(ByteBuffer[] list) {
		int n = 0;
		for (ByteBuffer buf : list) {
			// The first pass sums the sizes so the result is made once; null entries are skipped
			// in both passes.
			if (buf != null) n += buf.remaining();
		}
		byte[] data = new byte[n];
		int pos = 0;
		for (ByteBuffer buf : list) {
			if (buf != null) {
				int m = buf.remaining();
				// Each buffer's position moves to its limit, so the buffers are used up after this
				// call.
				buf.get(data, pos, m);
				pos += m;
			}
		}
		return data;
	}
}
