package com.lanladex.obfuscated;

/**
 * Receives the uploads of a MachineUploadsMessage3 reply.
 */
public interface MachineUploadsHandler extends RemoteErrorListener {
	void handleUploads(UploadsMessage uploads);
}
