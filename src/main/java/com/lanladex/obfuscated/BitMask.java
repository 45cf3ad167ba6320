/*
 * Holds a BitVector and writes it in the vector's own encoding. When that overflows the buffer, it
 * writes a compact form instead: format byte 3, the bit count, and a nested mask marking which
 * bytes were fully set. Reading a compact form rebuilds a vector of the stated length in which
 * only those marked bytes are all ones. Bytes that were only partly set come back as zero.
 */
package com.lanladex.obfuscated;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class BitMask {

	private BitVector bits;

	public BitMask(BitVector bits) {
		this.bits = bits == null ? BitVector.EMPTY : bits;
	}

	public BitMask(ByteBuffer buf) {
		byte format = buf.get(buf.position());
		if (format == 1 || format == 2) {
			bits = BitVector.read(buf);
		} else {
			assert format == 3 : (int) format;
			buf.get(); // skip the format byte
			int length = BinaryCodec.decodeVarInt(buf);
			if (length < 0) {
				throw new IllegalArgumentException("invalid bit mask length: " + length);
			}
			bits = new BitVector(length);
			
			// The nested mask is read by recursion; each of its bits stands for one byte of the
			// new vector, hence the size check against the byte array.
			BitVector sharedMask = new BitMask(buf).getBits();
			if (sharedMask.size() > bits.bits.length) {
				throw new IllegalArgumentException("bit mask of size " + sharedMask.size()
						+ " exceeds " + bits.bits.length + " bytes");
			}
			for (int i = 0; i < sharedMask.size(); i++) {
				if (sharedMask.isSet(i)) {
					bits.bits[i] = (byte)0xff;
				}
			}
		}
	}

	public BitVector getBits() {
		return bits;
	}

	public void toBytes(ByteBuffer buf) {
		int posBegin = buf.position();
		try {
			bits.toBytes(buf);
		} catch (BufferOverflowException e) {
			buf.position(posBegin);
			// With fewer than 100 bytes left, the compact form is not tried and the overflow
			// propagates; the position has already been put back to where writing began.
			if (buf.remaining() < 100) {
				throw e;
			} else {
				// compact form: length followed by a mask of the fully set bytes
				buf.put((byte) 3);
				BinaryCodec.encodePackedInt(buf, bits.size());
				
				BitVector sharedVec = new BitVector(bits.bits.length);
				for (int i = 0; i < bits.bits.length; i++) {
					if (bits.bits[i] == (byte)0xff) {
						sharedVec.set(i);
					}
				}
				
				new BitMask(sharedVec).toBytes(buf);
			}
		}
	}

	public static BitMask read(ByteBuffer buf) {
		return new BitMask(buf);
	}

}
