/*
 * Record of type 2951 with a sequence number, a machine id and an optional alias. It uses the same
 * tagged-entry layout as EnvironmentReportMessage: a reserved count byte, then for each entry an
 * int tag, a patched length and the value. readBody matches entries by tag, so their order on the
 * wire does not matter, and it passes unknown tags to addEntry.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class MachineInfoMessage extends FlaggedRecord {

	@Override
	public short getType() {
		return 2951;
	}

	public MachineInfoMessage() {
		super();
	}

	/**
	 * Fields missing from the input keep their Java defaults, 0 or null, because the only
	 * constructor takes no arguments.
	 */
	public int readBody(ByteBuffer buffer) {
		int msgStart = super.readBody(buffer);
		byte clause20Count = buffer.get();
		int currentMsgStart;
		int arrayType;
		for (int i = 0; i < clause20Count; i++) {
			arrayType = BinaryCodec.readEncodedShort(buffer);
			currentMsgStart = buffer.getInt();
			int position = buffer.position();
			switch (currentMsgStart) {
			case -1443801150:
					machineId = BinaryCodec.readIntPlain(buffer);
					break;
			case -1357712437:
					alias = BinaryCodec.readUtf16String(buffer);
					break;
			case -1405813184:
					sequence = BinaryCodec.readIntPlain(buffer);
					break;
			default:
				addEntry(buffer, arrayType, currentMsgStart, msgStart);
			}
			checkReadLength(buffer, position, arrayType, currentMsgStart);
		}

		return msgStart + 1;
	}

	public int writeBody(ByteBuffer buffer) {
		int msgStart = super.writeBody(buffer);
		// Ends up as 2 or 3: sequence and machineId are always written, and alias only when it is
		// non-null.
		byte clause20Count = 0;

		// save clause20 count position
		int clause20CountPos = reserveByte(buffer);

		int emptyMsgStart;
		{
			clause20Count++;
			emptyMsgStart = reserveLength(buffer, -1405813184);
			BinaryCodec.writeInt(sequence, buffer);
			patchLength(buffer, emptyMsgStart);
		}

		if (alias != null) {
			clause20Count++;
			emptyMsgStart = reserveLength(buffer, -1357712437);
			BinaryCodec.writeUtf16String(alias, buffer);
			patchLength(buffer, emptyMsgStart);
		}

		clause20Count++;
		emptyMsgStart = reserveLength(buffer, -1443801150);
		BinaryCodec.writeInt(machineId, buffer);
		patchLength(buffer, emptyMsgStart);

		// write out clauses20
		writeEntries(buffer, clause20Count, clause20CountPos, msgStart);
		return msgStart + 1;
	}

	private int sequence;

	private int machineId;

	private String alias;
}
