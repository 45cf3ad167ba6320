/*
 * Input source backed by a byte array that is always available and never hidden. When built from
 * bytes, its modification time is taken from the server clock. readBody and writeBody serialize
 * the bytes and the time as tagged, length-prefixed fields after the superclass body, preceded by
 * a one-byte field count.
 */
package com.lanladex.obfuscated;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

public abstract class InMemoryFile extends InputSource2 {
	private byte[] data;
	private long modifiedTime;

	public InMemoryFile(byte[] data) {
		this.data = data;
		modifiedTime = ServerClock.currentServerMillis();
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public InputStream openStream() {
		return new ByteArrayInputStream(data);
	}

	@Override
	public long getSize() {
		return data.length;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public long lastModified() {
		return modifiedTime;
	}

	/**
	 * This no-argument form leaves both fields unset so that readBody can fill them.
	 */
	public InMemoryFile() {
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int lengthOffset = super.readBody(buf);
		int nrOfFields = buf.get();
		for (int i = 0; i < nrOfFields; ++i) {
			int fieldLength = BinaryCodec.readEncodedShort(buf);
			int tag = buf.getInt();
			int oldPos = buf.position();

			// field tags: 3076010 = data, 108290 = modification time
			switch (tag) {
			case 3076010:
				data = new byte[BinaryCodec.readPackedInt(buf)];
				buf.get(data);
				break;
			case 108290:
				modifiedTime = BinaryCodec.readLong(buf);
				break;
			default:
				// Unrecognized tags are handed to addEntry with their length rather than failing.
				addEntry(buf, fieldLength, tag, lengthOffset);
			}

			checkReadLength(buf, oldPos, fieldLength, tag);
		}
		return lengthOffset + 1;
	}

	@Override
	public int writeBody(ByteBuffer buf) {
		int lengthOffset = super.writeBody(buf);
		int origin;

		byte nrOfFields = 0;
		// The field count is not known until all fields are written, so a byte is reserved here
		// and writeEntries fills it in.
		int oldPos = reserveByte(buf);

		if (data != null) {
			++nrOfFields;
			origin = reserveLength(buf, 3076010);
			BinaryCodec.writePackedInt(data.length, buf);
			buf.put(data);
			patchLength(buf, origin);
		}

		++nrOfFields;
		origin = reserveLength(buf, 108290);
		BinaryCodec.writeLong(modifiedTime, buf);
		patchLength(buf, origin);

		writeEntries(buf, nrOfFields, oldPos, lengthOffset);
		return lengthOffset + 1;
	}

}
