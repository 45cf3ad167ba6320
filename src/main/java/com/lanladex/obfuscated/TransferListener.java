/*
 * Gets FileState progress with the previous value and a completion flag.
 */
package com.lanladex.obfuscated;

public interface TransferListener
	extends RemoteErrorListener {

	public void onProgress(FileState current, int oldProgress, boolean completed);

}
