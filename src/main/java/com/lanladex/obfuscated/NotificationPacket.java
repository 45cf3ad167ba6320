/*
 * Serializable message of type 82 carrying a subject, a message text, offset, limit and total
 * counts, a forced flag and an optional nested Message301 context. It writes a reserved field
 * count, then each field as a length-prefixed entry under an int tag. On read it matches entries
 * by tag in any order and passes unknown tags to addEntry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class NotificationPacket extends SerializableMessage {

	public String subject;

	public String message;

	public int offset;

	public int limit;

	public int total;

	public boolean forced;

	public Message301 context;

	@Override
	public short getType() {
		return 82;
	}

	@Override
	public int readBody(final ByteBuffer buffer) {
		int length = super.readBody(buffer);
		final byte numfields = buffer.get();

		for (int loop = 0; loop < numfields; loop++) {
			final int lengthfield = BinaryCodec.readEncodedShort(buffer);
			final int namefield = buffer.getInt();

			final int endfield = buffer.position();

			switch (namefield) {
			case 97434231:
				this.offset = BinaryCodec.readIntPlain(buffer);
				break;
			case -600094315:
				this.limit = BinaryCodec.readIntPlain(buffer);
				break;
			case -1237460524:
				this.total = BinaryCodec.readIntPlain(buffer);
				break;
			case 954925063:
				this.message = BinaryCodec.readUtf16String(buffer);
				break;
			case -1867885268:
				this.subject = BinaryCodec.readUtf16String(buffer);
				break;
			case -808719889:
				// The context is read through the general serializer rather than a field codec, so
				// it must match what Message301.toBytes writes below.
				this.context = (Message301) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
				break;
			case -2095811475:
				this.forced = BinaryCodec.readBoolean(buffer);
				break;
			default:
				addEntry(buffer, lengthfield, namefield, length);
			}
			checkReadLength(buffer, endfield, lengthfield, namefield);
		}
		return length + 1;
	}

	@Override
	public int writeBody(final ByteBuffer buffer) {
		int startfield = 0;
		final int recordlength = super.writeBody(buffer);
		byte numfields = 0;
		final int reserved = reserveByte(buffer);
		// The flag and the three counts are written every time. Subject, message and context are
		// written only when non-null, so on read a missing one keeps its current value, which is
		// null in a fresh packet.
		numfields++;

		startfield = reserveLength(buffer, -2095811475);
		BinaryCodec.writeBoolean(this.forced, buffer);
		patchLength(buffer, startfield);

		numfields++;

		startfield = reserveLength(buffer, 97434231);
		BinaryCodec.writeInt(this.offset, buffer);
		patchLength(buffer, startfield);

		numfields++;

		startfield = reserveLength(buffer, -600094315);
		BinaryCodec.writeInt(this.limit, buffer);
		patchLength(buffer, startfield);

		numfields++;

		startfield = reserveLength(buffer, -1237460524);
		BinaryCodec.writeInt(this.total, buffer);
		patchLength(buffer, startfield);

		if (this.message != null) {
			numfields++;

			startfield = reserveLength(buffer, 954925063);
			BinaryCodec.writeUtf16String(this.message, buffer);
			patchLength(buffer, startfield);
		}

		if (this.context != null) {
			numfields++;

			startfield = reserveLength(buffer, -808719889);
			this.context.toBytes(buffer);
			patchLength(buffer, startfield);
		}

		if (this.subject != null) {
			numfields++;

			startfield = reserveLength(buffer, -1867885268);
			BinaryCodec.writeUtf16String(this.subject, buffer);
			patchLength(buffer, startfield);
		}

		// writeEntries receives the tally and the reserved position, so each numfields++ must stay
		// paired with exactly one written entry.
		writeEntries(buffer, numfields, reserved, recordlength);
		return recordlength + 1;
	}

}
