/*
 * A fixed-length bit set stored in bytes, where bit i lives in byte i/8 under BIT_MASKS[i % 8] and
 * bits holds bytesFor(len) bytes. It can grow or shrink by one bit, OR in another vector or raw
 * bytes, and search for unset bits. toBytes always writes a run-length form tagged 2, while read
 * accepts tag 1 (raw bytes) or 2 and turns length 0 into the shared EMPTY, whose bits array is
 * null and which clone, equals and toBytes handle separately.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class BitVector implements Cloneable {
	protected byte[] bits;
	protected int len;
	public static final BitVector EMPTY = new BitVector();

	protected BitVector() {
	}

	public BitVector(int size) {
		this(size, new byte[bytesFor(size)]);
	}

	public BitVector(int size, byte[] bytes) {
		this.len = size;
		bits = bytes;
	}

	/**
	 * Any coding but 1 is sparse: a short gives the byte length of the run headers, and the
	 * literal bytes start right after them. The headers repeat the cycle full run, literal run,
	 * zero run, literal run until every byte is filled, and zero runs only skip ahead because the
	 * new array is already zeroed. Example: headers 2,1,1 with literal 0x05 rebuild
	 * {-1,-1,0x05,0}.
	 */
	public BitVector(ByteBuffer buff, byte sparseCoding, int len) {
		this(len);
		if (sparseCoding != 1) {
			int length = bits.length;
			int i = 0;
			int[] sizes = new int[4];
			int start_data_hole = buff.getShort(); // size of the run headers; the byte data follows them
			int currentDataHolePosition = start_data_hole + buff.position();

			while (i < length) {
				sizes[0] = BinaryCodec.decodeVarInt(buff);
				for (int j = 0; j < sizes[0]; j++) {
					bits[i] = -1;
					i += 1;
				}
				if (i == length) {
					break;
				}
				sizes[1] = BinaryCodec.decodeVarInt(buff);

				for (int j = 0; j < sizes[1]; j++) {
					bits[i] = buff.get(currentDataHolePosition++);
					i += 1;
				}
				if (i == length) {
					break;
				}
				sizes[2] = BinaryCodec.decodeVarInt(buff);
				i += sizes[2];
				if (i == length) {
					break;
				}
				sizes[3] = BinaryCodec.decodeVarInt(buff);

				for (int j = 0; j < sizes[3]; j++) {
					bits[i] = buff.get(currentDataHolePosition++);
					i += 1;
				}
				if (i == length) {
					break;
				}
			}
			buff.position(currentDataHolePosition);
		} else {
			buff.get(bits);
		}

	}

	/**
	 * Appends one cleared bit. The padding bit at index past may still be set, for example after
	 * removeBit, so it is flipped off. The array grows only when a byte boundary is crossed, as
	 * when len goes from 8 to 9.
	 */
	public void extend() {
		final int past = len;
		len += 1;
		if (bytesFor(len) != bits.length) {
			byte[] newbits = new byte[bytesFor(len)];
			System.arraycopy(bits, 0, newbits, 0, bits.length);
			bits = newbits;
		}
		if (isSet(past)) {
			flip(past);
		}
	}

	/**
	 * Rounds up to whole bytes: 1..8 give 1 and 9 gives 2, and since division truncates toward
	 * zero, 0 also gives 1.
	 */
	protected static int bytesFor(int i) {
		return (i - 1) / 8 + 1;
	}

	public void set(int bit) {
		assert bit >= 0 && bit < len;
		final int byteIndex = bit / 8;
		bits[byteIndex] |= BIT_MASKS[bit % 8];
	}

	public void flip(int bit) {
		assert bit >= 0 && bit < len;
		final int byteIndex = bit / 8;
		bits[byteIndex] ^= BIT_MASKS[bit % 8];
	}

	public void clearBit(int bit) {
		if (isSet(bit)) {
			flip(bit);
		}
	}

	/**
	 * start must be byte-aligned, and end is cut down to a whole byte. Example: start 8, end 20
	 * ORs only bytes[0] into bits[1], because 20/8 is 2.
	 */
	public void orBytes(int start, int end, byte[] bytes) {
		assert start % 8 == 0;
		int startByte = start / 8;
		int endByte = end / 8;
		int lastBitVectorByte = (len - 1) / 8 + 1;

		for (int i = Math.max(startByte, 0); i < Math.min(lastBitVectorByte, endByte); i++)
			bits[i] |= bytes[i - startByte];
	}

	public boolean isSet(int bit) {
		assert bit >= 0 && bit < len: ""+bit+", "+len;
		final int byteIndex = bit / 8;
		final byte aByte = bits[byteIndex];
		if ((aByte & BIT_MASKS[bit % 8]) != 0)
			return true;
		return false;
	}

	/**
	 * Returns 0 for a bit outside 0..len-1; otherwise returns the whole byte holding that bit.
	 */
	public byte getByte(int bit) {
		assert bit%8==0 : ""+bit+", "+len;
		if (bit < 0 || bit >= len)
			return 0;
		final int byteIndex = bit / 8;
		return bits[byteIndex];
	}

	public int size() {
		return len;
	}

	public boolean hasUnsetInRange(int from, int to) {
		assert from >= 0;
		assert to < len;
		for (int i = from; i < to; i++) {
			if (!isSet(i))
				return true;
		}
		return false;
	}

	public int firstUnsetInRange(int from, int to) {
		for (int i = from; i < to; i++) {
			if (!isSet(i))
				return i;
		}
		return -1;
	}

	public String toString() {
		String s = "";
		for (int i = 0; i < size(); i++) {
			s += isSet(i) ? "1" : "0";
		}
		return s;
	}

	/**
	 * 
	 * @param start
	 *            the search runs to the end and then wraps around to 0
	 * @return index of first not-set bit, or -1 if all bits are set.
	 */
	public int nextUnset(int start) {
		for (int i = start; i < len; i++) {
			if (!isSet(i))
				return i;
		}
		for (int i = 0; i < start; i++) {
			if (!isSet(i))
				return i;
		}
		return -1;
	}

	public BitVector clone() {
		if (this == EMPTY)
			return EMPTY;
		BitVector v = new BitVector();
		v.bits = new byte[bits.length];
		v.len = len;
		System.arraycopy(bits, 0, v.bits, 0, bits.length);
		return v;
	}

	/**
	 * Every byte before the last is compared with -1, and the last up to 8 bits are tested one by
	 * one, so padding past len is ignored. Example: len 10 checks byte 0, then bits 2..9.
	 */
	public boolean hasUnset() {
		boolean result = false;
		for (int i = 0; i < bits.length - 1; i++) {
			if (bits[i] != -1) {
				result = true;
				break;
			}
		}
		for (int i = Math.max(0, len - 8); i < len; i++) {
			if (!isSet(i)) {
				result = true;
				break;
			}
		}
		return result;

	}

	public void or(BitVector v) {
		assert v.size() == size();
		final int len = Math.min(bits.length, v.bits.length);
		for (int i = 0; i < len; i++) {
			bits[i] |= v.bits[i];
		}
	}

	/**
	 * EMPTY equals only itself; other vectors must match len and every byte, padding bits
	 * included.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof BitVector)) {
			return false;
		}
		if (this == EMPTY) {
			if (obj == EMPTY)
				return true;
			return false;
		} else {
			if (obj == EMPTY) {
				return false;
			}
		}
		BitVector v = (BitVector) obj;
		if (v.len == len) {
			for (int i = 0; i < bits.length; i++) {
				if (bits[i] != v.bits[i])
					return false;
			}
			return true;
		}
		return false;
	}

	public int hashCode() {
		return len ^ Arrays.hashCode(bits);
	}

	public static final byte[] BIT_MASKS = new byte[] { 0x01, 0x02, 0x04, 0x08, 0x10,
			0x20, 0x40, (byte) 0x80 };

	/**
	 * Writes tag 2, the length, a short placeholder, the run headers (full, literal, zero,
	 * literal, in that cycle), then the literal bytes.
	 */
	public void toBytes(ByteBuffer tb) {
		tb.put((byte) 2);

		if (this == EMPTY) {
			BinaryCodec.encodePackedInt(tb, 0); // a 1-byte integer with value
												// 0
		} else {
			BinaryCodec.encodePackedInt(tb, len); // a variable-length bitvector
													// count
			{
				int start_data_hole = tb.position();
				tb.putShort((short) 0);
				int i = 0;
				while (i < bits.length) {
					// fully set bytes
					int startOfFull = i;
					while (i < bits.length && bits[i] == -1)
						i++;
					BinaryCodec.encodePackedInt(tb, i - startOfFull);
					if (i == bits.length)
						break;

					// partially set bytes
					int startOfReuse = i;
					while (i < bits.length && bits[i] != -1 && bits[i] != 0)
						i++;
					BinaryCodec.encodePackedInt(tb, i - startOfReuse);
					if (i == bits.length)
						break;

					// empty bytes
					int startOfWaste = i;
					while (i < bits.length && bits[i] == 0)
						i++;
					BinaryCodec.encodePackedInt(tb, i - startOfWaste);
					if (i == bits.length)
						break;

					// partially set bytes
					int startOfNutter = i;
					while (i < bits.length && bits[i] != -1 && bits[i] != 0)
						i++;
					BinaryCodec.encodePackedInt(tb, i - startOfNutter);

				}

				{
					// Backpatches the placeholder with the header byte count, not counting the
					// short itself. The reader adds this count to its position to find the literal
					// bytes.
					int end_data_hole = tb.position();
					tb.position(start_data_hole);
					assert (end_data_hole - start_data_hole) < Short.MAX_VALUE;
					tb.putShort((short)((end_data_hole - start_data_hole) - 2));
					tb.position(end_data_hole);
				}

				// Only bytes that are neither 0 nor -1 are written, in order, which fills the
				// literal runs.
				for (i = 0; i < bits.length; i++) {
					if (bits[i] != -1 && bits[i] != 0) {
						tb.put(bits[i]);
					}
				}
			}

		}
	}

	public static BitVector read(ByteBuffer tb) {
		byte b = tb.get();
		assert b == 1 || b == 2;
		final int size = BinaryCodec.decodeVarInt(tb);
		if (size == 0)
			return BitVector.EMPTY;
		return new BitVector(tb, b, size);
	}

	/**
	 * Shifts every bit above index down by one and then drops the top bit. The array shrinks only
	 * when a whole byte is freed, so the old last bit can stay in the padding.
	 */
	public void removeBit(int index) {
		for (int bit = index; bit < len - 1; bit++) {
			if (isSet(bit + 1))
				set(bit);
			else
				clearBit(bit);
		}
		len--;
		if (bytesFor(len) < bits.length) {
			final byte[] newbits = new byte[bytesFor(len)];
			System.arraycopy(bits, 0, newbits, 0, newbits.length);
			bits = newbits;
		}
	}

	public int cardinality() {
		int result = 0;
		for (int i = 0; i < size(); i++) {
			if (isSet(i))
				result += 1;
		}
		return result;
	}

}
