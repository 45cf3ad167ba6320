/*
 * A tagged record holding a machine id, an address, a connection limit, a retry count and a flag
 * byte. writeBody reserves a count byte, writes each field as a length-prefixed entry under a
 * fixed int tag, and lets writeEntries fill in the count. readBody reads that count and dispatches
 * each entry by its tag, in any order, handing unknown tags to addEntry. The address is written
 * only when it is non-null, so a record carries four or five entries.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class MachineRegistration extends FlaggedRecord {

	private int machineId;

	private String address;

	private int maxConnections;

	private int retryCount;

	private byte flags;

	public MachineRegistration(final int machineId, final String address, final int maxConnections, final int retryCount, final byte flags) {
		super(true);
		this.machineId = machineId;
		this.address = address;
		this.maxConnections = maxConnections;
		this.retryCount = retryCount;
		this.flags = flags;

	}

	@Override
	public short getType() {
		return 2965;
	}

	public MachineRegistration() {
	}

	@Override
	public int readBody(final ByteBuffer buffer) {
		int length = super.readBody(buffer);
		final byte numfields = buffer.get();

		for (int loop = 0; loop < numfields; loop++) {
			final int lengthfield = BinaryCodec.readEncodedShort(buffer);
			final int namefield = buffer.getInt();

			// This is the position just after the tag, where the value begins. checkReadLength
			// gets it along with the declared length once the value has been consumed.
			final int endfield = buffer.position();

			switch (namefield) {
			case -1443801150:
				this.machineId = BinaryCodec.readIntPlain(buffer);
				break;
			case -1147692044:
				this.address = BinaryCodec.readUtf16String(buffer);
				break;
			case 106854352:
				this.maxConnections = BinaryCodec.readIntPlain(buffer);
				break;
			case 106854353:
				this.retryCount = BinaryCodec.readIntPlain(buffer);
				break;
			case 1270211384:
				this.flags = BinaryCodec.readByte(buffer);
				break;
			default:
				addEntry(buffer, lengthfield, namefield, length);
			}
			checkReadLength(buffer, endfield, lengthfield, namefield);
		}
		// One is added to the superclass's length, matching writeBody, so the two directions
		// report the same size.
		return length + 1;
	}

	@Override
	public int writeBody(final ByteBuffer buffer) {
		int startfield = 0;
		final int recordlength = super.writeBody(buffer);
		byte numfields = 0;
		final int reserved = reserveByte(buffer);
		// With a null address no entry is written, so on read the field keeps its current value,
		// which is null for an object built with the no-argument constructor.
		if (this.address != null) {
			numfields++;

			startfield = reserveLength(buffer, -1147692044);
			BinaryCodec.writeUtf16String(this.address, buffer);
			patchLength(buffer, startfield);
		}

		numfields++;

		startfield = reserveLength(buffer, 1270211384);
		BinaryCodec.writeByte(this.flags, buffer);
		patchLength(buffer, startfield);

		numfields++;

		startfield = reserveLength(buffer, -1443801150);
		BinaryCodec.writeInt(this.machineId, buffer);
		patchLength(buffer, startfield);

		numfields++;

		startfield = reserveLength(buffer, 106854352);
		BinaryCodec.writeInt(this.maxConnections, buffer);
		patchLength(buffer, startfield);

		numfields++;

		startfield = reserveLength(buffer, 106854353);
		BinaryCodec.writeInt(this.retryCount, buffer);
		patchLength(buffer, startfield);

		writeEntries(buffer, numfields, reserved, recordlength);
		return recordlength + 1;
	}

}
