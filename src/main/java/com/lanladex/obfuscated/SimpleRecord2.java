package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Record type 74, written for UserElement.decrypt(EntryStore): the plain record of a user element
 * whose own record cannot be built, signed by the user element alone (no key holder, as in
 * UserElement.findLinkAccess). No fields of its own; found fields are kept and written back.
 */
public class SimpleRecord2 extends ElementKeyedRecord {

	public SimpleRecord2(UserElement user) {
		super(new KeyBundle((KeyedElement5) user, (EncryptionKeyHolder) null));
	}

	public SimpleRecord2() {
	}

	public short getType() {
		return 74;
	}

	public int readBody(ByteBuffer buffer) {
		int level = super.readBody(buffer);
		byte fieldCount = buffer.get();

		for (int i = 0; i < fieldCount; ++i) {
			int length = BinaryCodec.readEncodedShort(buffer);
			int fieldId = buffer.getInt();
			int position = buffer.position();
			this.addEntry(buffer, length, fieldId, level);
			this.checkReadLength(buffer, position, length, fieldId);
		}

		return level + 1;
	}

	public int writeBody(ByteBuffer buffer) {
		int level = super.writeBody(buffer);
		byte fieldCount = 0;
		int countPosition = this.reserveByte(buffer);
		this.writeEntries(buffer, fieldCount, countPosition, level);
		return level + 1;
	}
}
