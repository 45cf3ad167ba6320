/*
 * Serializable record with a text label and a float start and end, encoded as tagged fields after
 * the superclass fields. writeBody always writes start and then end, and adds the label only when
 * it is non-null, so the field count is 2 or 3. readBody accepts the fields in any order by tag,
 * and an absent label leaves that field unchanged.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class LabeledRangeBlock extends FlaggedRecord {
	private String label;
	private float start;
	private float end;
	
	@Override
	public short getType() {
		return 2925;
	}
	
	@Override
	public int readBody(final ByteBuffer byteBuffer) {
		final int version = super.readBody(byteBuffer);
		final int n = byteBuffer.get();
		// Each field is stored with its length and tag; unknown tags are handed to addEntry.
		for (int i = 0; i < n; ++i) {
			final int encodedShort = BinaryCodec.readEncodedShort(byteBuffer);
			final int key = byteBuffer.getInt();
			final int position = byteBuffer.position();
			switch (key) {
			case -187077857: {
				this.end = BinaryCodec.readFloat(byteBuffer);
				break;
			}
			case -172367055: {
				this.label = BinaryCodec.readUtf16String(byteBuffer);
				break;
			}
			case 749760232: {
				this.start = BinaryCodec.readFloat(byteBuffer);
				break;
			}
			default: {
				this.addEntry(byteBuffer, encodedShort, key, version);
				break;
			}
			}
			this.checkReadLength(byteBuffer, position, encodedShort, key);
		}
		// Returns one more than the superclass value, matching writeBody.
		return version + 1;
	}
	
	@Override
	public int writeBody(final ByteBuffer byteBuffer) {
		final int version = super.writeBody(byteBuffer);
		byte b = 0;
		final int countPos = this.reserveByte(byteBuffer);
		// b counts the fields written at this level and is stored by writeEntries into the byte
		// reserved at countPos.
		++b;
		final int length = this.reserveLength(byteBuffer, 749760232);
		BinaryCodec.writeFloat(this.start, byteBuffer);
		this.patchLength(byteBuffer, length);
		++b;
		final int length2 = this.reserveLength(byteBuffer, -187077857);
		BinaryCodec.writeFloat(this.end, byteBuffer);
		this.patchLength(byteBuffer, length2);
		if (this.label != null) {
			++b;
			final int length3 = this.reserveLength(byteBuffer, -172367055);
			BinaryCodec.writeUtf16String(this.label, byteBuffer);
			this.patchLength(byteBuffer, length3);
		}
		this.writeEntries(byteBuffer, b, countPos, version);
		return version + 1;
	}
}
