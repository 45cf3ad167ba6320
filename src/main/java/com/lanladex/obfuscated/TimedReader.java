package com.lanladex.obfuscated;

class TimedReader implements ReadAtSource {
	final FileContent connection;
	TimedReader(FileContent connection) {
		this.connection = connection;
	}
	public int readAt(long blockOffset, byte[] buffer, int bufferOffset, int remaining) {
		// Reads with no extra context and a fixed timeout of 10000, starting at blockOffset.
		return connection.readFromSource(null, buffer, bufferOffset, remaining, blockOffset, 10000);
	}
}
