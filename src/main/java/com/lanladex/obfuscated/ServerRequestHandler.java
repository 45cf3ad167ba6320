package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.KeyKey;

/**
 * Requests to the content server; each call is sent as one message and the reply goes to the
 * listener passed in.
 */
public interface ServerRequestHandler extends HashKeyCallback {

	public void handleAddressKey(ByteDataSink store, HashKey h);

	public void handleSessionKey(ConnectionCallback dest, OneChunkContent content, KeyKey auth);

	public void handleDownload(MachineUploadsHandler listener, HashKey h, int nr, Signature signature);

	public void handleAck(UploadVisitor listener, Signature signature);

	public void handleSync(UpdateListener2 listener, HashKey h, LazyByteData src);
}
