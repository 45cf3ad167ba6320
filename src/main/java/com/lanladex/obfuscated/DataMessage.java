package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Transaction that sets the name a user element shows as its owner (UserElement.setParentOwner,
 * read back by UserContainer.getUserName); UserContainer.createFriendLink submits it, with null to
 * clear the name. The body holds the name as one field, tagged with the field name's hash like the
 * sibling transactions'.
 */
public class DataMessage extends AbstractTransaction {

	/* the new owner name, or null */
	private UserName2 userName;

	public DataMessage(UserElement element, UserName2 userName) {
		// The element is the transaction's first argument, which runSteps reads back.
		super(element);
		this.userName = userName;
	}

	@Override
	protected void runSteps(ElementBranch plan) {
		((UserElement) plan.getArguments()[0]).setParentOwner(userName);
	}

	@Override
	public short getType() {
		return 212;
	}

	/**
	 * Empty constructor; the fields are filled in by {@link #readBody(ByteBuffer)}.
	 */
	public DataMessage() {}

	@Override
	public int readBody(ByteBuffer in) {
		int version = super.readBody(in);
		byte nfields = in.get();
		for (int i = 0; i < nfields; i++) {
			int ftype = BinaryCodec.readEncodedShort(in);
			int tag = in.getInt();
			int fieldStart = in.position();
			switch (tag) {
				case -266666762: // "userName"
					this.userName = UserName2.readUserName(in);
					break;
				default:
					addEntry(in, ftype, tag, version);
			}
			checkReadLength(in, fieldStart, ftype, tag);
		}
		return 1 + version;
	}

	@Override
	public int writeBody(ByteBuffer out) {
		int version = super.writeBody(out);
		byte nfields = 0;
		int countPos = reserveByte(out);
		if (this.userName != null) {
			nfields++;
			int lengthPos = reserveLength(out, -266666762);
			this.userName.toBytes(out);
			patchLength(out, lengthPos);
		}
		writeEntries(out, nfields, countPos, version);
		return 1 + version;
	}
}
