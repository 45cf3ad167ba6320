package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.data.dht.InvalidDataException;

import java.nio.ByteBuffer;

/**
 * Signed list of the fragment keys of one file and of the peers allowed to receive them; it is
 * sent ahead of a fragment so the receiver can check it may store it.
 */
public interface DataRecord3 {

	void toBytes(ByteBuffer buffer);

	HashKey getHashKey();

	boolean contains(FiveByteKey key);

	NetworkAddress find(FiveByteKey key);

	NetworkAddress[] getChildren();

	/**
	 * Throws InvalidDataException unless the record is validly signed and lets the sender hand
	 * the fragment with the given key to the address.
	 */
	void verifyReceiver(NetworkAddress sender, PartialKey receiver, NetworkAddress address) throws InvalidDataException;
}
