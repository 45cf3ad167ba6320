/*
 * Record of type 2915 that holds a machine id and an enabled flag as two tagged fields.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class MachineIdMessage extends FlaggedRecord {

	private int machineId;
	private boolean enabled;

	public MachineIdMessage(int machineId, boolean b) {
		super(true, false);
		this.machineId = machineId;
		this.enabled = b;
	}

	public short getType() {
		return 2915;
	}

	public MachineIdMessage() {
	}

	/**
	 * Fields are matched by id, so their order is free and either may be absent, leaving the
	 * default 0 or false; unknown ids go to addEntry.
	 */
	public int readBody(ByteBuffer bb) {
		int res = super.readBody(bb);
		byte fieldCount = bb.get();
		for (int i = 0; i < fieldCount; i++) {
			int fieldSize = BinaryCodec.readEncodedShort(bb);
			int fieldId = bb.getInt();
			int fieldStart = bb.position();
			switch (fieldId) {
			case -454566994:
				enabled = BinaryCodec.readBoolean(bb);
				break;
			case -1443801150:
				machineId = BinaryCodec.readIntPlain(bb);
				break;
			default:
				addEntry(bb, fieldSize, fieldId, res);
			}
			checkReadLength(bb, fieldStart, fieldSize, fieldId);
		}
		return res + 1;
	}

	public int writeBody(ByteBuffer bb) {
		int res = super.writeBody(bb);
		byte fieldCount = 0;
		int countPosition = reserveByte(bb);

		// Unlike optional fields, both fields are always written, so the count byte ends up as 2.
		fieldCount++;

		int lengthPosition = reserveLength(bb,  -454566994 );
		BinaryCodec.writeBoolean(enabled, bb);
		patchLength(bb, lengthPosition);

		fieldCount++;

		lengthPosition = reserveLength(bb,  -1443801150 );
		BinaryCodec.writeInt(machineId, bb);
		patchLength(bb, lengthPosition);

		writeEntries(bb, fieldCount, countPosition, res);
		return res + 1;
	}
}
