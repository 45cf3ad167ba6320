/*
 * A transaction that edits one or two folder elements: it removes recorded members from the output
 * folder's page cache, adds recorded keys to its key set, and notes which check keys the input
 * folder holds. After a completed run those noted keys are marked deleted in the session key
 * cache. Only the delete list is serialised here as an extra body part; other part types go to the
 * superclass handlers.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class KeyBatchOperation extends AbstractTransaction {
	ElementKey rootKey;
	ArrayList addKeys = new ArrayList();
	private ArrayList removeMembers = new ArrayList();
	/**
	 * Only checkKeys is initialised here; resultKeys stays null until assigned elsewhere, and
	 * getAdditionalKeys then returns null.
	 */
	ArrayList resultKeys, checkKeys = new ArrayList();
	/**
	 * Created lazily, so null means no key needs deleting and no delete part is written.
	 */
	private ArrayList deleteKeys;

	@Override
	protected void addSteps(ArrayList steps) {
		super.addSteps(steps);
		steps.add(new TolerantElementVisitor(this));
	}

	@Override
	public ElementKey[] getAdditionalKeys() {
		return resultKeys == null ? null : (ElementKey[]) resultKeys.toArray(new ElementKey[resultKeys.size()]);
	}

	/**
	 * With one argument the same folder is both input and output; with two, members are removed
	 * from and keys added to the second, while check keys are looked up in the first. Ownership of
	 * the output folder is then stamped with the current server time.
	 */
	@Override
	protected void runSteps(ElementBranch objects) {
		Element2[] args = objects.getArguments();
		assert args.length == 1 || args.length == 2;
		FavoritesFolder inLoc = (FavoritesFolder) args[0];
		FavoritesFolder outLoc = (args.length == 2) ? (FavoritesFolder) args[1] : inLoc;
		for (final Iterator iterator = removeMembers.iterator(); iterator.hasNext();) {
			ElementRecord2 value = (ElementRecord2) iterator.next();
			outLoc.getPageCache().remove(value);
		}
		for (final Iterator iterator = addKeys.iterator(); iterator.hasNext();) {
			ElementKey key = (ElementKey) iterator.next();
			outLoc.getKeySet().addKey(key);
		}
		for (final Iterator iterator = checkKeys.iterator(); iterator.hasNext();) {
			KeyKey key = (KeyKey) iterator.next();
			if (inLoc.getKeySet().contains(key.elem)) {
				if (deleteKeys == null) {
					deleteKeys = new ArrayList();
				}
				deleteKeys.add(key);
			}
		}
		long version = ServerClock.currentServerMillis();
		outLoc.setOwnership(getOwnerData(), getInstanceKey(), version);

	}

	@Override
	protected void sendChanges(Element2[] before, Element2[] after,
			EventManager monitor) {
		super.sendChanges(before, after, monitor);
		// Deletions are applied only once the transaction is completed; a failure for one key is
		// ignored and the loop moves on.
		if (isCompleted() && deleteKeys != null) {
			for (final Iterator iterator = deleteKeys.iterator(); iterator.hasNext();) {
				KeyKey key = (KeyKey) iterator.next();
				try {
					// getItem throws ElementException without declaring it; this keeps the catch valid
					if (false) {
						throw (ElementException) null;
					}
					AppContext.getIdentity().getSessionManager().getKeyCache().getItem(key).markDeleted();
				} catch (ElementException exc) {
					// ignore
				}
			}
		}
	}

	@Override
	public short getType() {
		return 150;
	}

	/**
	 * Reads a count byte, then that many parts, each a length, an int type and a body; the
	 * delete-key part is decoded here and any other type goes to addEntry. Each part's start
	 * position and declared length are then passed to checkReadLength.
	 */
	@Override
	public int readBody(ByteBuffer input) {
		int dataLength = super.readBody(input);
		byte parts = input.get();
		for (int i = 0; i < parts; i++) {
			int length = BinaryCodec.readEncodedShort(input);
			int type = input.getInt();
			int startIndex = input.position();
			switch (type) {
			case 636295728:
				int size = BinaryCodec.readPackedInt(input);
				deleteKeys = new ArrayList();
				for (int j = 0; j < size; j++) {
					KeyKey key = KeyKey.createFromData(input);
					deleteKeys.add(key);
				}
				break;

			default:
				addEntry(input, length, type, dataLength);
				break;
			}
			checkReadLength(input, startIndex, length, type);
		}
		return 1 + dataLength;
	}

	/**
	 * Mirrors readBody: a count byte is reserved first, the delete-key part is written behind a
	 * reserved length that is patched afterwards, and writeEntries receives the count, 1 with
	 * delete keys and 0 without, with its reserved position.
	 */
	@Override
	public int writeBody(ByteBuffer output) {
		int dataLength = super.writeBody(output);
		byte parts = 0;
		int lengthPos = reserveByte(output);
		if (deleteKeys != null) {
			parts++;
			int startIndex = reserveLength(output, 636295728);
			int size = deleteKeys.size();
			BinaryCodec.writePackedInt(size, output);

			for (final Iterator iterator = deleteKeys.iterator(); iterator.hasNext();) {
				KeyKey key = (KeyKey) iterator.next();
				key.toBytes(output);
				// Counting down per written key lets the assertion confirm the loop wrote exactly
				// the packed count.
				size--;
			}
			assert size == 0;
			patchLength(output, startIndex);
		}
		writeEntries(output, parts, lengthPos, dataLength);

		return 1 + dataLength;
	}

}
