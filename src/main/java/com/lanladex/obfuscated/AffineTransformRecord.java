/*
 * Reads and writes six float values as a tagged record body that follows the parent's body. The
 * body is a count byte, then for each field an encoded length, an int tag and the value. readBody
 * matches each tag to one of the six fields and passes unknown tags to addEntry, so fields this
 * class does not know are kept. writeBody emits all six fields and then calls writeEntries. Both
 * methods return the parent's result plus one.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class AffineTransformRecord extends FlaggedRecord {

	@Override
	public short getType() {
		return 0xb66;
	}
	
	private float a;
	private float b;
	private float c;
	private float d;
	private float e;
	private float f;

	@Override
	public int readBody(ByteBuffer buf) {
		int result = super.readBody(buf);
		// Fields may arrive in any order, because each one is dispatched by its tag. After its
		// case runs, checkReadLength compares the bytes consumed against the declared length.
		byte fieldCount = buf.get();
		for (int fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
			int fieldLength = BinaryCodec.readEncodedShort(buf);
			int fieldHash = buf.getInt();
			int pos = buf.position();
			switch (fieldHash) {
			case 2119645617:
				a = BinaryCodec.readFloat(buf);
				break;
			case 2093141711:
				b = BinaryCodec.readFloat(buf);
				break;
			case 1502130590:
				c = BinaryCodec.readFloat(buf);
				break;
			case 130045058:
				d = BinaryCodec.readFloat(buf);
				break;
			case -1237609151:
				e = BinaryCodec.readFloat(buf);
				break;
			case 312496564:
				f = BinaryCodec.readFloat(buf);
				break;
			default:
				addEntry(buf, fieldLength, fieldHash, result);
			}			
			checkReadLength(buf, pos, fieldLength, fieldHash);
			
		}
		return result + 1;
	}

	@Override
	public int writeBody(ByteBuffer buf) {
		int result = super.writeBody(buf);
		// Counts the fields written here and ends at 6. It is passed to writeEntries together with
		// sizePos, the byte reserved for the count.
		byte size = 0;
		int sizePos = reserveByte(buf);
		++size;
		// reserveLength takes the field's tag and returns a position, and patchLength completes it
		// once the value is written. Every field repeats this sequence. Fields are written in the
		// order a, b, e, f, c, d, which differs from the case order; readBody does not care
		// because it dispatches by tag.
		int lengthPos = reserveLength(buf, 2119645617);
		BinaryCodec.writeFloat(a, buf);
		patchLength(buf, lengthPos);
		++size;
		lengthPos = reserveLength(buf, 2093141711);
		BinaryCodec.writeFloat(b, buf);
		patchLength(buf, lengthPos);
		++size;
		lengthPos = reserveLength(buf, -1237609151);
		BinaryCodec.writeFloat(e, buf);
		patchLength(buf, lengthPos);
		++size;
		lengthPos = reserveLength(buf, 312496564);
		BinaryCodec.writeFloat(f, buf);
		patchLength(buf, lengthPos);
		++size;
		lengthPos = reserveLength(buf, 1502130590);
		BinaryCodec.writeFloat(c, buf);
		patchLength(buf, lengthPos);
		++size;
		lengthPos = reserveLength(buf, 130045058);
		BinaryCodec.writeFloat(d, buf);
		patchLength(buf, lengthPos);
		writeEntries(buf, size, sizePos, result);
		return result + 1;
	}
	
}
