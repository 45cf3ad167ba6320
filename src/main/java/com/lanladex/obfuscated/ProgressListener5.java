/*
 * Callback for progress given as a percent, plus remote errors through RemoteErrorListener.
 */
package com.lanladex.obfuscated;

public interface ProgressListener5 extends RemoteErrorListener{
	void onProgress(int percent);
}
