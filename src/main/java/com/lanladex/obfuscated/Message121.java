/*
 * Transaction that makes a folder public. It requires the right to manage access, runs without
 * locking and uses the share group's keys as dependents. runSteps aborts silently if the folder is
 * already public; otherwise it adds the folder's key to the user element list once, makes the
 * folder public, and emits events for WORLD when the folder has sharers. The message body carries
 * no fields of its own.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

public class Message121 extends AbstractTransaction {

	private NestedPacket accessList;

	public Message121(Element2 element, ElementKey user) {
		super(element.getKey(), element.getKey(), user);
		// The trigger links the element's group key to the user.
		this.accessList = new NestedPacket(new Link2(element.getGroupKey(), user));
	}

	@Override
	protected EWriteAccessType[] collectAccessTypes(Element2[] elements) {
		return new EWriteAccessType[] {EWriteAccessType.MANAGE_ACCESS_RIGHTS};
	}

	@Override
	protected boolean isLockingEnabled() {
		return false;
	}

	@Override
	protected void runSteps(ElementBranch transaction) throws TransactionSilentAbortException {
		// Arguments are expected in order: the user element list first, then the folder.
		UserElement userElementList = (UserElement) transaction.getArguments()[0];
		FolderNode element = (FolderNode) transaction.getArguments()[1];
		
		// A silent abort makes a repeated request on an already public folder a no-op.
		if (element.isPublic()) throw new TransactionSilentAbortException();

		ArrayList users = userElementList.getUserElements();
		// Checked first so the folder key appears only once in the list.
		if (!users.contains(element.getKey())) {
			users.add(element.getKey());
		}
		// The list is written back even when nothing was added.
		userElementList.setUserElements(users);

		element.makePublic();

		if (element.hasSharers(false)) {
			ArrayList newUsers = new ArrayList(1);
			newUsers.add(ElementKey.WORLD);
			addEvents(element, newUsers, transaction);
		}
	}

	@Override
	protected NestedPacket getTrigger() {
		return accessList;
	}

	@Override
	protected Collection collectDependents(Element2[] affectedElements) {
		return AppContext.getSession().getShareGroup().getKeyKeys();
	}

	@Override
	public short getType() {
		return 121;
	}

	/**
	 * Leaves accessList null; readBody does not restore it.
	 */
	public Message121() {
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int bodyLength = super.readBody(buf);
		byte entries = buf.get();
		for (int i = 0; i < entries; i++) {
			int len = BinaryCodec.readEncodedShort(buf);
			int fmt = buf.getInt();
			int payloadStart = buf.position();
			// Every entry is of an unknown kind here and is handed to addEntry.
			addEntry(buf, len, fmt, bodyLength);
			checkReadLength(buf, payloadStart, len, fmt);
		}
		return bodyLength + 1;
	}

	@Override
	public int writeBody(ByteBuffer buf) {
		int bodyLength = super.writeBody(buf);
		// Writes an entry count of zero.
		writeEntries(buf, (byte) 0, reserveByte(buf), bodyLength);
		return bodyLength + 1;
	}
}
