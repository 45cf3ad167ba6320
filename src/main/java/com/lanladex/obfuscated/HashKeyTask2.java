/*
 * Retries a content-upload fetch through UploadManager. The server, client and priority captured
 * at construction are reused on every retry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

class HashKeyTask2 extends BatchTransferListener {
	final UploadManager owner;
	private final ServerRequestHandler contentServer;
	private final HashKey key;
	private final int index;
	private final MachineDescriptor listener;
	private final boolean flag;

	HashKeyTask2(UploadManager owner, boolean flag, String key, ServerRequestHandler ref, HashKey keyID, int seqNo, MachineDescriptor client, boolean priority) {
		super(owner, flag, key);
		this.owner = owner;
		contentServer = ref;
		this.key = keyID;
		index = seqNo;
		listener = client;
		this.flag = priority;
	}

	@Override
	protected void retry(HashKey hashkey, int seqNo) {
		// A null hashkey retries with the key and index given at construction; otherwise the
		// supplied key and seqNo are used.
		if (hashkey == null) {
			owner.fetchContentUploads(contentServer, key, index, listener, flag);
		} else {
			owner.fetchContentUploads(contentServer, hashkey, seqNo, listener, flag);
		}
	}

}
