/*
 * Group nodes never pass keys down to their children. On propagation, the group's public key is
 * refreshed and the new key is assigned to the entry as a fixed key node.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.NotPossibleException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

/**
 * Key sharing to children is not possible for plain elements.
 */
public class PlainElementHandler extends KeySharer {

	public PlainElementHandler(GroupElement2 node, FolderKeyRing keys) {
		super(node, keys);
	}

	@Override
	protected void shareKeyToChildren(EntryStore entry, ElementKey toShare) {
		throw new NotPossibleException();
	}

	@Override
	public void propagateKey(EntryStore entry) throws ElementUndecryptableException, NullKeyElementException {
		GroupElement2 group = (GroupElement2) node;
		// Propagation requires the node to be a group member.
		assert group.isInGroup();
		CipherKey newKey = group.refreshPublicKey();
		// Each call wraps the newly refreshed key in a new FixedKeyNode for this entry.
		assignNode(entry, new FixedKeyNode(newKey));
	}

}
