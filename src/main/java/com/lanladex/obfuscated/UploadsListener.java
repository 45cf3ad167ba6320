package com.lanladex.obfuscated;

/**
 * Receives a batch of uploads.
 */
public interface UploadsListener extends RemoteErrorListener {
	void processBatch(UploadsMessage uploads);
}
