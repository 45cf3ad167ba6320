/*
 * Handle for queued work: check it, wait on it, and set its priority.
 */
package com.lanladex.obfuscated;

public interface TransferQueue {
	boolean isDone();
	void waitFor(long milliseconds) throws InterruptedException;
	void setPriority(int value);
}
