/*
 * Carries an enabled flag, a username and a timestamp as keyed attributes behind a count byte, and
 * keeps attributes with unrecognized keys through addEntry.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class UserInfoElement extends BaseDataMessage {
	private boolean enabled = false;
	private String username = null;
	private long timestamp = 0;

	@Override
	public short getType() {
		return 1700;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int bodyLen = super.readBody(buffer);
		int attributeCount = buffer.get();
		int attrKey;
		int len;
		int end;
		for (int i = 0; i < attributeCount; i++) {
			len = BinaryCodec.readEncodedShort(buffer);
			end = buffer.getInt();
			attrKey = len;
			len = end;
			end = buffer.position();
			// Each header is an encoded short followed by an int, and the int picks the field.
			// Fields absent from the buffer keep their defaults of false, null and 0.
			switch (len) {
			case 3599293:
				this.enabled = BinaryCodec.readBoolean(buffer);
				break;
			case -265713450:
				this.username = BinaryCodec.readUtf16String(buffer);
				break;
			case 55126294:
				this.timestamp = BinaryCodec.readLong(buffer);
				break;
			default:
				addEntry(buffer, attrKey, len, bodyLen);
			}
			checkReadLength(buffer, end, attrKey, len);
		}

		return 1 + bodyLen;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int listLen;
		int start;
		int listlenPos;
		int bodyLen;
		bodyLen = super.writeBody(buffer);
		listlenPos = reserveByte(buffer);
		listLen = 0; // writing list here
		start = reserveLength(buffer, 55126294);
		BinaryCodec.writeLong(this.timestamp, buffer);
		patchLength(buffer, start);
		listLen++;
		start = reserveLength(buffer, 3599293);
		BinaryCodec.writeBoolean(this.enabled, buffer);
		patchLength(buffer, start);
		listLen++;
		// The timestamp and the flag are written on every call and the username only when set, so
		// listLen is 2 or 3.
		if (this.username != null) {
			start = reserveLength(buffer, -265713450);
			BinaryCodec.writeUtf16String(this.username, buffer);
			patchLength(buffer, start);
			listLen++;

		}
		writeEntries(buffer, (byte) listLen, listlenPos, bodyLen);
		return 1 + bodyLen;
	}

}
