/*
 * Transaction that, when run, creates a FriendsCategory with the given name under the folder
 * passed as its first argument, adds it to the branch, and keeps the index the folder's key ring
 * returns for its history. Its body, after the base fields, holds a count byte and then tagged
 * entries.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class Message186 extends AbstractTransaction {

	private String name;
	private int index;

	public Message186(String name) {
		super(AppContext.getSession().getShareGroup());
		this.name = name;
	}

	@Override
	protected void runSteps(ElementBranch transaction) {
		FolderElement folder = (FolderElement) transaction.getArguments()[0]; 
		FriendsCategory message = new FriendsCategory(folder.getGroupKey(), name);
		transaction.addElement(message);
		index = folder.getKeyRing().register(message.toHistory());
	}

	public int getIndex() {
		return index;
	}

	@Override
	public short getType() {
		return 186;
	}

	public Message186() {
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int i = super.readBody(buffer);
		byte numFields = buffer.get();
		// Each entry holds a short tag and an int value; addEntry reads its payload, and
		// checkReadLength checks it against the position recorded just before.
		for (int n = 0; n < numFields; ++n) {
			int tag = BinaryCodec.readEncodedShort(buffer);
			int v = buffer.getInt();
			int len = buffer.position();
			addEntry(buffer, tag, v, i);
			checkReadLength(buffer, len, tag, v);
		}
		// Returns the base count plus one, as writeBody does.
		return i + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int n = super.writeBody(buffer);
		writeEntries(buffer, (byte) 0, reserveByte(buffer), n);
		return n + 1;
	}
}
