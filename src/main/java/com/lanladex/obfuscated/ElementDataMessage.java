/*
 * Message of type 1701 that adds a sequence number, flags and a creation time to the base fields.
 * It uses the same tagged layout: its own count byte and tagged fields follow the block written by
 * BaseDataMessage.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ElementDataMessage extends BaseDataMessage {

	private int flags;
	private int sequence;
	private long createdAt;

	public ElementDataMessage() {

	}

	@Override
	public short getType() {
		return 1701;
	}

	@Override
	public int readBody(ByteBuffer data) {
		int position = super.readBody(data);
		// This second count byte is separate from the one the base class reads and covers only
		// this subclass's fields; unknown tags still go to addEntry.
		byte length = data.get();
		for (int i = 0; i < length; i++) {
			int claimedLength = BinaryCodec.readEncodedShort(data);
			int tag = data.getInt();
			int start = data.position();
			switch (tag) {
			case -816738431:
				createdAt = BinaryCodec.readLong(data);
				break;
			case 273184065:
				flags = BinaryCodec.readIntPlain(data);
				break;
			case 957885709:
				sequence = BinaryCodec.readIntPlain(data);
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
	public int writeBody(ByteBuffer buffer) {
		int position = super.writeBody(buffer);
		// All three fields are written unconditionally, so the reserved count byte ends up holding
		// 3.
		int claimedLengthPosition = reserveByte(buffer);
		byte length = 0;
		length++;
		int claimedLength = reserveLength(buffer, 957885709);
		BinaryCodec.writeInt(sequence, buffer);
		patchLength(buffer, claimedLength);
		length++;
		claimedLength = reserveLength(buffer, 273184065);
		BinaryCodec.writeInt(flags, buffer);
		patchLength(buffer, claimedLength);
		length++;
		claimedLength = reserveLength(buffer, -816738431);
		BinaryCodec.writeLong(createdAt, buffer);
		patchLength(buffer, claimedLength);
		writeEntries(buffer, length, claimedLengthPosition, position);
		return position + 1;
	}

}
