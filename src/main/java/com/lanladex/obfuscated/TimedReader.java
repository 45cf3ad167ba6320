/*
 * Adapts FileContent to ReadAtSource by forwarding each readAt to readFromSource with a null first
 * argument and a fixed 10000, and returns its count.
 */
package com.lanladex.obfuscated;

class TimedReader implements ReadAtSource {
	final FileContent content;
	TimedReader(FileContent content) {
		this.content = content;
	}
	public int readAt(long blockOffset, byte[] buffer, int bufferOffset, int remaining) {
		return content.readFromSource(null, buffer, bufferOffset, remaining, blockOffset, 10000);
	}
}
