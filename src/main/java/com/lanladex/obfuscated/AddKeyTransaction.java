/*
 * A silent transaction that records a folder node's key in a user element's list of user elements,
 * but only when that node is a public root. Any other node aborts the transaction silently.
 * runSteps reads the user element and the node from the branch arguments, in the order the
 * constructor passed them. The serialized body holds the superclass fields plus an empty entry
 * list.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class AddKeyTransaction extends AbstractTransaction {

	public AddKeyTransaction(final UserElement userId, final FolderNode userKeyObject) {
		super(userId, userKeyObject);
	}

	@Override
	protected boolean isSilent() {
		return true;
	}

	@Override
	protected void runSteps(final ElementBranch branch) throws TransactionSilentAbortException {
		final Element2[] arguments = branch.getArguments();
		final UserElement userElement = (UserElement) arguments[0];
		final FolderNode userKeyObject = (FolderNode) arguments[1];
		if (userKeyObject.isPublicRoot()) {
			// The list is read, extended and set back as a whole, so the change is stored through
			// setUserElements rather than through the returned list.
			final ArrayList userIDs = userElement.getUserElements();
			userIDs.add(userKeyObject.getKey());
			userElement.setUserElements(userIDs);
		} else {
			throw new TransactionSilentAbortException();
		}
	}

	@Override
	public short getType() {
		return 200;
	}

	/** For deserialization only */
	public AddKeyTransaction() {
		super();
	}

	
	@Override
	public int readBody(final ByteBuffer buffer) {
		final int type = super.readBody(buffer);
		final byte entryCount = buffer.get();
		for (int i = 0; i < entryCount; i++) {
			final int fieldSize = BinaryCodec.readEncodedShort(buffer);
			final int fieldType = buffer.getInt();
			final int fieldEnd = buffer.position();
			addEntry(buffer, fieldSize, fieldType, type);
			checkReadLength(buffer, fieldEnd, fieldSize, fieldType);
		}
		return type + 1;
	}

	@Override
	public int writeBody(final ByteBuffer buffer) {
		final int type = super.writeBody(buffer);
		byte entryCount = 0;
		final int entryCountPosition = reserveByte(buffer);
		writeEntries(buffer, entryCount, entryCountPosition, type);
		return type + 1;
	}
}
