package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

/**
 * Told how the transfer of one fragment ended.
 */
public interface TransferCallback {

	/**
	 * The fragment with the given key was transferred; owner is the node that stores it.
	 */
	void onSuccess(PartialKey key, NodeId owner);

	/**
	 * The transfer failed; the exception may be null when it was aborted.
	 */
	void onError(Exception e);

	/**
	 * The signed record that lets the receiver store the fragment; it goes ahead of the data.
	 */
	DataRecord3 getTransferInfo();
}
