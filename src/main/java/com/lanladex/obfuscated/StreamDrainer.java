package com.lanladex.obfuscated;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a process's output and error streams on threads of their own until both end, so neither
 * pipe can fill up and block the process.
 */
public class StreamDrainer {
	private final Drain output;
	private final Drain error;

	public StreamDrainer(InputStream output, InputStream error) {
		this.output = new Drain(output);
		this.error = new Drain(error);
		this.output.start();
		this.error.start();
	}

	/**
	 * Waits until both streams have ended and returns what was read: the output, then the error
	 * output.
	 */
	public String awaitOutput() throws IOException, InterruptedException {
		output.join();
		error.join();
		if (output.failure != null) {
			throw output.failure;
		}
		if (error.failure != null) {
			throw error.failure;
		}
		return output.data.toString() + error.data.toString();
	}

	private static final class Drain extends Thread {
		private final InputStream in;
		final ByteArrayOutputStream data = new ByteArrayOutputStream();
		IOException failure;

		Drain(InputStream in) {
			super("StreamDrainer");
			setDaemon(true);
			this.in = in;
		}

		public void run() {
			byte[] buffer = new byte[4096];
			try {
				int n;
				while ((n = in.read(buffer)) != -1) {
					data.write(buffer, 0, n);
				}
			} catch (IOException e) {
				failure = e;
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					// nothing more to read
				}
			}
		}
	}
}
