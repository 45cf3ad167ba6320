/*
 * Record of type 2928 that stores an address string, flags, port, weight and machine id as tagged
 * fields after the body handled by the superclass. Each field is written as a length, an int
 * signature and the value. Reading dispatches on the signature and passes unknown signatures to
 * addEntry. writeBody writes the address only when it is non-null and always writes the four
 * numeric fields.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class MachineAddressRecord extends FlaggedRecord {
	private int flags;
	private int port;
	private float weight;
	private int machineId;
	private String address;

	@Override
	public short getType() {
		return 2928;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int pos = super.readBody(buffer);
		// The number of fields that follow is stored in one byte that was reserved before the
		// fields were written.
		int cnt = buffer.get();
		for (int i = 0; i < cnt; i++) {
			int len = BinaryCodec.readEncodedShort(buffer);
			int signature = buffer.getInt();
			// Field lengths are checked from this position, just after the signature, by
			// checkReadLength below.
			int next = buffer.position();
			switch (signature) {
				case -1147692044:
					address = BinaryCodec.readUtf16String(buffer);
					break;
				case 1615358283:
					flags = BinaryCodec.readIntPlain(buffer);
					break;
				case -1443801150:
					machineId = BinaryCodec.readIntPlain(buffer);
					break;
				case 442990031:
					port = BinaryCodec.readIntPlain(buffer);
					break;
				case 49835185:
					weight = BinaryCodec.readFloat(buffer);
					break;
				default:
					addEntry(buffer, len, signature, pos);
					break;
			}
			checkReadLength(buffer, next, len, signature);
		}
		return pos + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int pos = super.writeBody(buffer);
		byte cnt = 0;
		// The count is only known after the fields are written, so its byte is reserved here and
		// its offset is passed with cnt to writeEntries.
		int offset = reserveByte(buffer);
		if (address != null) {
			cnt++;
			int lengthOffset = reserveLength(buffer, -1147692044);
			BinaryCodec.writeUtf16String(address, buffer);
			patchLength(buffer, lengthOffset);
		}
		cnt++;
		int lengthOffset = reserveLength(buffer, 49835185);
		BinaryCodec.writeFloat(weight, buffer);
		patchLength(buffer, lengthOffset);
		cnt++;
		lengthOffset = reserveLength(buffer, -1443801150);
		BinaryCodec.writeInt(machineId, buffer);
		patchLength(buffer, lengthOffset);
		cnt++;
		lengthOffset = reserveLength(buffer, 442990031);
		BinaryCodec.writeInt(port, buffer);
		patchLength(buffer, lengthOffset);
		cnt++;
		lengthOffset = reserveLength(buffer, 1615358283);
		BinaryCodec.writeInt(flags, buffer);
		patchLength(buffer, lengthOffset);
		writeEntries(buffer, cnt, offset, pos);
		return pos + 1;
	}
}
