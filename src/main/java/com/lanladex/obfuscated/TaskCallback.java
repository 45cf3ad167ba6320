package com.lanladex.obfuscated;

/**
 * Per-index callbacks for an operation spanning a range of indices.
 */
public interface TaskCallback extends RangeCursor {
	void onResult(NetworkAddress id, int index);
	void onFailure(Exception ex, int index);
	void onProgress(int index);
	/**
	 * The operation was stopped without an error, with the given status.
	 */
	void onStopped(int status);
}
