/*
 * Grants one folder's access key to a set of clearance elements as a transaction that demands
 * MANAGE_ACCESS_RIGHTS and runs a FolderAccessFilter step after the inherited steps. runSteps
 * takes the first argument as the folder and the rest as targets. For a non-public folder it
 * unlocks it, makes a fresh CipherPair, keeps the encoder as accessToken and passes the decoder to
 * the folder context. It then stores the folder key, that token and one shared serial in every
 * target. The body carries no attributes of its own.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class AccessRightsElement extends AbstractTransaction {
	private AbstractElementHandler accessRights;
	VersionedPrivateKey accessToken;
	ElementException lastError;

	public AccessRightsElement(FolderNode folder,
			ElementKey ik) throws ElementException {
		super(folder.getOwnerKey(), folder.getKey(),
				ik);
		FolderElement shareGroup = AppContext.getSession().getShareGroup();
		accessRights = new FolderAccessFilter(this, folder, shareGroup);
	}

	@Override
	protected EWriteAccessType[] collectAccessTypes(Element2[] context) {
		return new EWriteAccessType[] { EWriteAccessType.MANAGE_ACCESS_RIGHTS };
	}

	@Override
	protected void addSteps(ArrayList list) {
		super.addSteps(list);
		list.add(accessRights);
	}

	@Override
	protected void runSteps(ElementBranch transaction)
			throws TransactionExecutionException {
		Element2[] args = transaction.getArguments();
		FolderNode folder = (FolderNode) args[0];
		ArrayList targetFolders = new ArrayList(args.length - 1);
		for (int i = 1; i < args.length; i++) {
			targetFolders.add((ClearanceElement) args[i]);
		}
		// With no token and a public folder, a recorded lastError aborts the transaction;
		// otherwise the context's keys are cleared and null is stored as the token below.
		if (accessToken == null
				&& folder.getContext().isPublicFolder()) {
			if (lastError != null)
				throw new TransactionExecutionException(lastError);
			else
				folder.getContext().clearKeys();
		}
		if (!folder.getContext().isPublicFolder()) {
			if (!folder.isUnlocked()) {
				folder.unlock();
				if (!folder.isUnlocked())
					throw new TransactionExecutionException(
							"Could not activate " + folder
									+ ". Should not happen. :)");
			}
			CipherPair decoder = new CipherPair();
			accessToken = decoder.getEncoder();
			folder.getContext()
					.visit(decoder.getDecoder());
		}
		// Truncated to the low 16 bits of nanoTime; every target in this run gets the same serial.
		short serial = (short) Clock.nanoTime();
		ClearanceElement childEntry;
		Iterator childEntryI = targetFolders.iterator();
		while (childEntryI.hasNext()) {
			childEntry = (ClearanceElement) childEntryI.next();
			childEntry.putEntry(folder.getKey(), accessToken,
					serial);

		}
		if (folder.hasSharers(false)) {
			HashSet parents = new HashSet();
			((ClearanceElement) targetFolders.get(0)).collectElements(parents);
			addEvents(folder, parents, transaction);
		}

	}

	@Override
	public short getType() {
		return 110;
	}

	public AccessRightsElement() {
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int bodyLen = super.readBody(buffer);
		// One count byte, then per attribute an encoded short and an int; every attribute goes to
		// addEntry, and checkReadLength checks the bytes consumed after the header. The returned 1
		// accounts for the count byte.
		int attributeCount = buffer.get();
		int attrKey;
		int len;
		int end;
		for (int i = 0; i < attributeCount; i++) {
			len = BinaryCodec.readEncodedShort(buffer);
			end = buffer.getInt();
			attrKey = len;
			len = end;
			end = buffer.position();
			addEntry(buffer, attrKey, len, bodyLen);
			checkReadLength(buffer, end, attrKey, len);
		}

		return 1 + bodyLen;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int listLen;
		int listlenPos;
		int bodyLen;

		bodyLen = super.writeBody(buffer);

		listlenPos = reserveByte(buffer);
		listLen = 0;

		// The reserved count byte is given 0 because this type writes none of its own attributes.
		writeEntries(buffer, (byte) listLen, listlenPos, bodyLen);
		return 1 + bodyLen;
	}
}
