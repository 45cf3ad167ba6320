package com.lanladex.obfuscated;

public interface StatusChangeListener {
	/**
	 * Reports a status text with its exit code, and changes of the active or paused state.
	 */
	void onStatus(String status, int exitcode);

	void onActiveChanged(boolean paused);
}
