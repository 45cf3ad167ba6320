/*
 * A message carrying one machine's memory figures, CPU load, machine id and address. Fields follow
 * the superclass body as tagged, length-prefixed entries. readBody matches them by tag, so their
 * order on the wire does not matter, and unknown tags are kept through addEntry.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class NodeStatusMessage extends FlaggedRecord {

	private int totalMemory;
	private int freeMemory;
	private float cpuLoad;
	private int machineId;
	private String address;

	public NodeStatusMessage(final long totalMemory, final long freeMemory, final double cpuLoad,
			final int machineId, final String address) {
		super(true);
		// Both memory values are divided by 1024 twice with integer division and then narrowed to
		// int. So 8589934592 becomes 8192, and anything below 1048576 becomes 0.
		this.totalMemory = (int) (totalMemory / 1024 / 1024);
		this.freeMemory = (int) (freeMemory / 1024 / 1024);
		this.cpuLoad = (float) cpuLoad;
		this.machineId = machineId;
		this.address = address;
	}

	@Override
	public short getType() {
		return 2964;
	}

	public NodeStatusMessage() {
		super();
	}

	@Override
	public int readBody(final ByteBuffer buffer) {
		final int type = super.readBody(buffer);
		final byte entryCount = buffer.get();
		for (int i = 0; i < entryCount; i++) {
			// Each entry starts with its size as an encoded short and its tag as an int. The
			// position after this header is passed to checkReadLength once the entry has been
			// consumed.
			final int fieldSize = BinaryCodec.readEncodedShort(buffer);
			final int fieldType = buffer.getInt();
			final int fieldEnd = buffer.position();
			switch (fieldType) {
			case 442990031:
				this.freeMemory = BinaryCodec.readIntPlain(buffer);
				break;
			case 49835185:
				this.cpuLoad = BinaryCodec.readFloat(buffer);
				break;
			case 1615358283:
				this.totalMemory = BinaryCodec.readIntPlain(buffer);
				break;

			case -1443801150:
				this.machineId = BinaryCodec.readIntPlain(buffer);
				break;

			case -1147692044:
				this.address = BinaryCodec.readUtf16String(buffer);
				break;

			default:
				addEntry(buffer, fieldSize, fieldType, type);
				break;
			}

			checkReadLength(buffer, fieldEnd, fieldSize, fieldType);
		}
		return type + 1;
	}

	@Override
	public int writeBody(final ByteBuffer buffer) {
		final int type = super.writeBody(buffer);
		byte entryCount = 0;
		final int entryCountPosition = reserveByte(buffer);
		// The address is the only optional field. When it is null no entry is written, and a
		// reader keeps whatever address it already had.
		if (this.address != null) {
			++entryCount;
			final int addressLengthPos = reserveLength(buffer, -1147692044);
			BinaryCodec.writeUtf16String(this.address, buffer);
			patchLength(buffer, addressLengthPos);
		}
		++entryCount;
		final int cpuLoadLengthPos = reserveLength(buffer, 49835185);
		BinaryCodec.writeFloat(this.cpuLoad, buffer);
		patchLength(buffer, cpuLoadLengthPos);
		++entryCount;
		final int machineIdLengthPos = reserveLength(buffer, -1443801150);
		BinaryCodec.writeInt(this.machineId, buffer);
		patchLength(buffer, machineIdLengthPos);
		++entryCount;
		final int freeMemoryLengthPos = reserveLength(buffer, 442990031);
		BinaryCodec.writeInt(this.freeMemory, buffer);
		patchLength(buffer, freeMemoryLengthPos);
		++entryCount;
		final int totalMemoryLengthPos = reserveLength(buffer, 1615358283);
		BinaryCodec.writeInt(this.totalMemory, buffer);
		patchLength(buffer, totalMemoryLengthPos);
		// The count of entries written, four or five, is passed to writeEntries along with the
		// slot reserved for it before the first entry.
		writeEntries(buffer, entryCount, entryCountPosition, type);
		return type + 1;
	}
}
