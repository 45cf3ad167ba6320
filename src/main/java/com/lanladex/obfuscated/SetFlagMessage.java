/*
 * Transaction, type 0x00C5, that sets the open flag of a UserElement to a stored value when it
 * runs. Its body adds no fields of its own: writeBody writes a count of zero own entries through
 * writeEntries, and readBody passes every entry it finds to addEntry.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SetFlagMessage extends AbstractTransaction {

	private boolean value;

	public SetFlagMessage(UserElement element, boolean open) {
		super(element);
		value = open;
	}

	/**
	 * The first argument of the branch must be a UserElement. It receives the value given at
	 * construction, or false when the no-argument constructor was used.
	 */
	@Override
	protected void runSteps(ElementBranch branch) {
		((UserElement) branch.getArguments()[0]).setOpen(value);
	}

	@Override
	public short getType() {
		return 0x00C5;
	}

	public SetFlagMessage() {
		super();
	}

	@Override
	public int readBody(ByteBuffer buffer) {

		int l = super.readBody(buffer);
		byte lengthCount = buffer.get();
		for (int i = 0; i < lengthCount; i++) {
			int length = BinaryCodec.readEncodedShort(buffer);
			int typeId = buffer.getInt();
			int current = buffer.position();

			// This class knows no type ids, so every entry goes to addEntry.
			addEntry(buffer, length, typeId, l);

			checkReadLength(buffer, current, length, typeId);
		}

		return l + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int l = super.writeBody(buffer);
		int placeholder = reserveByte(buffer);
		// Zero own entries; writeEntries gets the reserved byte's position to complete the count.
		writeEntries(buffer, (byte) 0, placeholder, l);
		return l + 1;
	}

}
