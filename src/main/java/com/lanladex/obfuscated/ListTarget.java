package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

/**
 * Where the lists of pending uploads are asked for: each call asks for one batch, from the given
 * key and index on, and the batch goes to the visitor passed in.
 */
public interface ListTarget {

	void send(ItemVisitor3 to, HashKey itemKey, int offset, Signature sig);
}
