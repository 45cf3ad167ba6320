package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.identity.relation.ERelationStatus;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import com.lanladex.domain.meta.exception.ElementException;

/**
 * Transaction of type 145 that removes element keys from a folder's key set, access list and key
 * ring and from a user node. It then adds sharedKeys back to the access list and removes
 * pendingKeys from it. runSteps reads the folder and the user node from the branch arguments, in
 * that order. For each removed key it builds a FriendAffect carrying a DECLINES message; only the
 * last one is kept and returned by getReport. Of these fields, writeBody writes only keys.
 */
public class RefTask extends AbstractTransaction {

	private FriendAffect declineRequest;
	ElementKey[] keys;
	ArrayList sharedKeys;
	ArrayList pendingKeys;

	/**
	 * Removes a single key. The source passed to the superclass is the element of the user's
	 * friend-info key.
	 */
	public RefTask(UserElement ae, ElementKey key) throws ElementException {
		super(ae.getGroupKey(), ae.getRootKey(), ae.getFriendInfoKey().elem);
		keys = new ElementKey[] { key };
		sharedKeys = new ArrayList();
	}

	/**
	 * Removes any number of keys. The folder's own key is passed as the transaction's second key.
	 */
	public RefTask(FolderElement ae, ElementKey src, ElementKey... keys) {
		super(ae.getGroupKey(), ae.getKey(), src);
		this.keys = keys;
		sharedKeys = new ArrayList();
	}

	@Override
	public void addSteps(ArrayList steps) {
		super.addSteps(steps);
		// The collector step is appended after the steps added by the superclass.
		steps.add(new ElementCollectorVisitor(this));
	}

	@Override
	public ElementKey[] getAdditionalKeys() {
		// Copies sharedKeys into a typed array; an empty list gives an empty array.
		return (ElementKey[])sharedKeys.toArray(new ElementKey[sharedKeys.size()]);
	}

	@Override
	protected void runSteps(ElementBranch branch) {
		Element2[] ar = branch.getArguments();
		FolderElement folder = (FolderElement)ar[0];
		KeyedElement2 usernode = (KeyedElement2)ar[1];
		for (ElementKey src: keys) {
			assert !src.equals(folder.getGroupKey());
			// The key set and access list are changed only when an access list exists, and the key
			// ring only when hasKeyRing is true.
			if (folder.getAccessList() != null) {
				folder.getKeySet().removeKey(src);
				folder.getAccessList().removeKey(src);
			}
			ElementSelection entry = null;
			if (folder.hasKeyRing()) {
				entry = folder.getKeyRing().removeEntry(src);
			}
			usernode.removeKey(src);
			// When the key ring had no entry for this key, the message's second key is null.
			ElementKey sub = entry == null ? null : entry.getPrimaryElementKey();
			declineRequest = new FriendAffect(new Message314(getElementKey(), sub,
					src, null, ERelationStatus.DECLINES));
		}
		// fix the accesslist
		if (folder.getAccessList() != null) {
			// This runs after all removals, so shared keys added back here are not removed again
			// by the loop above.
			for (ElementKey src: (ArrayList<ElementKey>)sharedKeys) {
				folder.getAccessList().addKey(folder.getGroupKey(), src);
			}
			if (pendingKeys != null) {
				for (ElementKey src: (ArrayList<ElementKey>)pendingKeys) {
					folder.getAccessList().removeByElement(src);
				}
			}
		}
	}

	@Override
	protected FriendAffect getReport() {
		return declineRequest;
	}

	@Override
	public short getType() {
		return 145;
	}

	/**
	 * Leaves every field null; readBody is what fills keys.
	 */
	public RefTask() {
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int pos = super.readBody(buffer);
		int cnt = buffer.get();
		for (int i = 0; i < cnt; i++) {
			int len = BinaryCodec.readEncodedShort(buffer);
			int signature = buffer.getInt();
			int next = buffer.position();
			switch (signature) {
				case -600094315: {
					// The field holds a packed count followed by that many serialized keys, in the
					// same layout writeBody uses.
					int kcnt = BinaryCodec.readPackedInt(buffer);
					keys = new ElementKey[kcnt];
					for (int ii = 0; ii < kcnt; ii++) {
						ElementKey key = ElementKey.createFromData(buffer);
						keys[ii] = key;
					}
				}
				break;
				default:
					addEntry(buffer, len, signature, pos);
					break;
			}
			checkReadLength(buffer, next, len, signature);
		}
		return pos + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int pos = super.writeBody(buffer);
		byte cnt = 0;
		int cntOffset = reserveByte(buffer);
		// A null keys array writes no field, so readBody then leaves keys null.
		if (keys != null) {
			cnt++;
			int lengthOffset = reserveLength(buffer, -600094315);
			BinaryCodec.writePackedInt(keys.length, buffer);
			for (ElementKey key: keys) {
				key.toBytes(buffer);
			}
			patchLength(buffer, lengthOffset);
		}
		writeEntries(buffer, cnt, cntOffset, pos);
		return pos + 1;
	}
}
