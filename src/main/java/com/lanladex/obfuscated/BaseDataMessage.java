/*
 * Base message that carries a label, a code family, a total size, a timestamp and an active flag.
 * After the superclass body come a one-byte field count and then the tagged fields, each with an
 * encoded-short length prefix and an int tag. readBody reads each field by its tag and passes
 * unknown tags to addEntry. checkReadLength then compares the bytes used with the claimed length.
 * writeBody reserves the count byte and each length, writes the value, and then patches the length
 * in.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ECodeFamily;

import java.nio.ByteBuffer;

public abstract class BaseDataMessage extends SerializableMessage {
	private String label;
	private ECodeFamily codeFamily;
	private long totalSize;
	private long timestamp;
	private boolean active;

	protected BaseDataMessage() {
	}

	public boolean isActive() {
		return active;
	}

	@Override
	public int readBody(final ByteBuffer data) {
		int position = super.readBody(data);
		// The count is a signed byte, so a stored value of 128 or more reads as negative and the
		// loop does not run.
		byte length = data.get();
		for (int i = 0; i < length; i++) {
			int claimedLength = BinaryCodec.readEncodedShort(data);
			int tag = data.getInt();
			int start = data.position();
			switch (tag) {
				case -1618432855:
					label = BinaryCodec.readUtf16String(data);
					break;
				case -1992012396:
					timestamp = BinaryCodec.readLong(data);
					break;
				case -1884274053:
					totalSize = BinaryCodec.readLong(data);
					break;
				case -1311043663:
					codeFamily = ECodeFamily.createFromData(data);
					break;
				case 2034165914:
					active = BinaryCodec.readBoolean(data);
					break;
				default:
					addEntry(data, claimedLength, tag, position);
					break;
			}
			checkReadLength(data, start, claimedLength, tag);
		}
		return position + 1;
	}

	@Override
	public int writeBody(final ByteBuffer buffer) {
		int position = super.writeBody(buffer);
		byte length = 0;
		// codeFamily and label are written only when they are non-null, so the count that
		// writeEntries puts in the reserved byte is between 3 and 5.
		int claimedLengthPosition = reserveByte(buffer);
		if (codeFamily != null) {
			length++;
			int claimedLength = reserveLength(buffer, -1311043663);
			codeFamily.toBytes(buffer);
			patchLength(buffer, claimedLength);
		}
		length++;
		int claimedLength = reserveLength(buffer, -1992012396);
		BinaryCodec.writeLong(timestamp, buffer);
		patchLength(buffer, claimedLength);
		length++;
		claimedLength = reserveLength(buffer, 2034165914);
		BinaryCodec.writeBoolean(active, buffer);
		patchLength(buffer, claimedLength);
		if (label != null) {
			length++;
			claimedLength = reserveLength(buffer, -1618432855);
			BinaryCodec.writeUtf16String(label, buffer);
			patchLength(buffer, claimedLength);
		}
		length++;
		claimedLength = reserveLength(buffer, -1884274053);
		BinaryCodec.writeLong(totalSize, buffer);
		patchLength(buffer, claimedLength);
		writeEntries(buffer, length, claimedLengthPosition, position);
		return position + 1;
	}
}
