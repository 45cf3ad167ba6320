package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

/**
 * Handler of a put request: told when the receiver accepts the fragment, when it has stored it,
 * and when it refuses it.
 */
public interface StoreRequestHandler extends RangeCursor {

	/**
	 * The receiver accepted the put and is ready for the data.
	 */
	void onResponse(StoreRequestPacket2 accept, NetworkAddress receiver);

	/**
	 * The receiver has stored the fragment.
	 */
	void onResult(NetworkAddress receiver, NodeId receiverId);

	/**
	 * The receiver refused the fragment; reason 0 is an unknown node id, 1 storage not ready and
	 * 2 not yet connected.
	 */
	void onReject(NetworkAddress receiver, NodeId receiverId, byte reason);
}
