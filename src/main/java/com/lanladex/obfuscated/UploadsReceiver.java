package com.lanladex.obfuscated;

/**
 * Receives the uploads of a MachineUploadsMessage4 reply.
 */
public interface UploadsReceiver extends RemoteErrorListener {
	void receiveUploads(UploadsMessage uploads);
}
