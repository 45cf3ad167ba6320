package com.lanladex.obfuscated;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CoderResult;

/**
 * Static helpers for the binary wire format. The ByteBuffer methods use the buffer's own byte
 * order and advance its position.
 */
public class BinaryCodec
{
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * This conversion method always takes 4 bytes.
	 *
	 * @param v
	 */
	public static byte[] intToBytes(int v)
	{
		return intToBytesSized(v, 4);
	}

	/**
	 * Writes the lowest byteCount bytes of v big endian.
	 *
	 * @param v
	 * @param byteCount
	 */
	public static byte[] intToBytesSized(int v, int byteCount)
	{
		final byte[] result = new byte[byteCount];
		BinaryCodec.writeIntBigEndian(v, result, 0, byteCount);
		return result;
	}

	/**
	 * @param v         scalar
	 * @param output
	 * @param offset    index shift
	 * @param byteCount
	 */
	public static void writeIntBigEndian(int v, byte[] output, int offset,
			int byteCount)
	{
		// Writes from the last index backwards, so the least significant byte lands at offset +
		// byteCount - 1. Bytes above byteCount are dropped, e.g. 0x1234 with byteCount 1 gives
		// {0x34}.
		for(int i = byteCount + offset - 1; i >= offset; i--)
		{
			output[i] = (byte) (v & 0xff); // One unsigned byte
			v >>= 8; // Step to next byte
		}
	}

	public static void writeByte(byte v, ByteBuffer buffer)
	{
		buffer.put(v);
	}

	public static void writeInt(int v, ByteBuffer buffer)
	{
		buffer.putInt(v);
	}

	public static void writeShort(short v, ByteBuffer buffer)
	{
		buffer.putShort(v);
	}

	public static void writeLong(long v, ByteBuffer buffer)
	{
		buffer.putLong(v);
	}

	/**
	 * The bytes are always added big endian to output.
	 * The count lowest bytes will be taken from the v
	 *
	 * @param v
	 * @param output
	 * @param count  the number of bytes to add to output
	 */
	public static void writeIntBytes(int v, ByteBuffer output, int count)
	{
		for(int i = count - 1; i >= 0; i--)
		{
			int offset = i * 8;
			// The byte cast keeps only the low 8 bits, so the arithmetic shift for the top byte (i
			// = 3) still yields the right byte.
			byte byt = (byte) ((v & (0xff << offset)) >> offset);
			output.put(byt);
		}
	}

	/**
	 * This conversion method takes all bytes or maximal 4.
	 *
	 * @param b
	 */
	public static int bytesToInt(byte[] b)
	{
		// Longer arrays are read only from their first 4 bytes.
		final int len = ((b.length > 4) ? 4 : b.length);
		return BinaryCodec.toInt(b, 0, len);
	}

	public static int readInt(ByteBuffer source)
	{
		return source.getInt();
	}

	public static int readIntPlain(ByteBuffer source)
	{
		return source.getInt();
	}

	public static int readUnsigned(ByteBuffer source, int bytecount)
	{
		int i = readBigEndianInt(source, bytecount);
		if(i < 0)
		{ // fix sign
			// Adds 2^(8 * bytecount) to undo the sign taken from the first byte, e.g. one byte
			// 0xFF reads as -1 and becomes 255.
			i = i + (1 << (bytecount * 8));
		}
		return i;
	}

	/**
	 * Attention: the sign is treaded wrong.
	 * See also readUnsigned
	 *
	 * @param s
	 * @param len
	 */
	public static int readBigEndianInt(ByteBuffer s, int len)
	{
		int result = 0;
		for(int k = 0; k < len; k++)
		{
			int b = s.get();
			// Only the first byte keeps its sign, so the result sign-extends, e.g. {0xFF, 0x01}
			// gives -255.
			if(b < 0 && k != 0)
			{
				b = b + 256; // remove sign (byte has no unsigned)
			}
			result = (result << 8) | b;
		}
		return result;
	}

	/**
	 * Reads len bytes big endian starting at offset; only the first byte
	 * keeps its sign.
	 *
	 * @param b
	 */
	public static int toInt(byte[] b, int offset, int len)
	{
		// Same rule as readBigEndianInt: the byte at offset stays signed, e.g. {0xFF, 0x01} gives
		// -255.
		int scalar = 0;
		for(int k = offset; k < offset + len; k++)
		{
			byte aByte = b[k];
			int i = aByte;
			if(i < 0 && k != offset)
			{
				i = i + 256;
			}
			scalar = (scalar << 8) | (i);
		}
		return scalar;
	}

	public static long readLong(ByteBuffer stream)
	{
		return stream.getLong();
	}

	public static String readUtf8String(ByteBuffer buffer)
	{
		try
		{
			// The length prefix counts UTF-8 bytes; -1 stands for a null string.
			final int len = buffer.getInt();
			if(len == -1)
			{
				return null;
			}
			final int limit = buffer.limit();
			// The limit is narrowed so the decoder consumes exactly len bytes, then restored after
			// a successful decode.
			buffer.limit(buffer.position() + len);
			String result = UTF8.newDecoder().decode(buffer).toString();
			buffer.limit(limit);
			return result;
		}
		catch(CharacterCodingException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static void writeUtf8String(String value, ByteBuffer buffer)
	{
		if(value == null)
		{
			buffer.putInt(-1);
		}
		else
		{
			// save place for length
			final int lengthPosition = buffer.position();
			// Placeholder length, patched at the end with the encoded byte count excluding this
			// 4-byte prefix.
			buffer.putInt(0);
			// encode
			CoderResult result = UTF8.newEncoder().encode(
					CharBuffer.wrap(value), buffer, true);
			// Overflow means the buffer is too small for the encoded text; it is rethrown
			// unchecked.
			if(result.isOverflow())
			{
				try
				{
					result.throwException();
				}
				catch(CharacterCodingException e)
				{
					throw new RuntimeException(e);
				}
			}
			// write length
			buffer.putInt(lengthPosition, buffer.position() - lengthPosition
					- 4);
		}
	}

	/**
	 * Reads a variable length String from the next bytes of the stream.
	 *
	 * @param buffer the source buffer, not <tt>null</tt>
	 * @return <tt>null</tt> if the length was set to -1
	 */
	public static String readUtf16String(ByteBuffer buffer)
	{
		final int len = buffer.getInt();
		if(len == -1) return null;
		// Rejects lengths that cannot fit before allocating, since each char takes 2 bytes.
		if(len < 0 || len > buffer.remaining() / 2)
		{
			throw new BufferUnderflowException();
		}
		char[] data = new char[len];
		for(int k = 0; k < len; k++)
		{
			data[k] = buffer.getChar();
		}
		return new String(data);
	}

	public static void writeUtf16String(String s, ByteBuffer buffer)
	{
		if(s != null)
		{
			// The check buffer is used only by the asserts below to verify that the written form
			// reads back equal.
			final ByteBuffer check = ByteBuffer.allocate(utf16StringSize(s));
			final char[] data = s.toCharArray();
			buffer.putInt(data.length);
			check.putInt(data.length);
			for(int k = 0; k < data.length; k++)
			{
				buffer.putChar(data[k]);
				check.putChar(data[k]);
			}
			assert check.remaining() == 0;
			check.flip();
			assert readUtf16String(check).equals(s) : "Converter failed with "
					+ s;
		}
		else
		{
			buffer.putInt(-1);
		}
	}

	public static int utf16StringSize(String s)
	{
		// 4-byte length plus 2 bytes per char, e.g. "ab" needs 8; null needs just the 4 for the -1
		// marker.
		return 4 + (s == null ? 0 : s.length() * 2);
	}

	public static void writeBoolean(boolean v, ByteBuffer destination)
	{
		destination.put((byte) (v ? 1 : 0));
	}

	public static boolean readBoolean(ByteBuffer buffer)
	{
		byte b = buffer.get();
		// With assertions off, any byte other than 1 reads as false.
		assert b == 1 || b == 0 : b;
		return b == 1;
	}

	public static void writeXorBytes(byte[] v, ByteBuffer buffer)
	{
		for(int i = 0; i < v.length; i++)
		{
			// XOR with the same constant as readXorBytes, so reading inverts writing.
			buffer.put((byte) (v[i] ^ 0xffffffB3));
		}

	}

	public static void readXorBytes(ByteBuffer buffer, byte[] dest)
	{
		for(int i = 0; i < dest.length; i++)
		{
			dest[i] = (byte) (buffer.get() ^ 0xffffffB3);
		}
	}

	public static byte readByte(ByteBuffer buffer)
	{
		return buffer.get();
	}

	public static void writeFloat(float v, ByteBuffer buffer)
	{
		buffer.putFloat(v);
	}

	public static void writeDouble(double v, ByteBuffer buffer)
	{
		buffer.putDouble(v);
	}

	public static double readDouble(ByteBuffer buffer)
	{
		return buffer.getDouble();
	}

	public static short readShort(ByteBuffer buffer)
	{
		return buffer.getShort();
	}

	public static int readPackedInt(ByteBuffer buffer)
	{
		return decodeVarInt(buffer);
	}

	public static void writePackedInt(int value, ByteBuffer target)
	{
		encodePackedInt(target, value);
	}

	/**
	 * First byte holds the low 6 bits plus sign flag 64; negatives are stored as -v - 1. Further
	 * bytes carry 7 bits each and are non-negative; the final byte is stored as -x - 1, so a
	 * negative byte ends the value. E.g. 5 is one byte, -6, and -1 is one byte, -65.
	 */
	public static void encodePackedInt(ByteBuffer out, int value)
	{
		byte first;
		if(value >= 0)
		{
			first = (byte) (value & 63);
		}
		else
		{
			value = -value - 1;
			first = (byte) ((value & 63) | 64);
		}
		int d = value >> 6;
		if(d > 0)
		{
			out.put(first);
			while(d > 127)
			{
				byte b = (byte) (d & 127);
				d = d >> 7;
				out.put(b);
			}
			byte last = (byte) (-d - 1);
			out.put(last);
		}
		else
		{
			byte last = (byte) (-first - 1);
			out.put(last);
		}
	}

	public static int decodeVarInt(ByteBuffer in)
	{
		byte b = in.get();
		if(b < 0)
		{
			// a single byte holds the 6 bit value and the negative flag
			byte value = (byte) (-b - 1);
			return (value & 64) == 0 ? (int) value : -(value ^ 64) - 1;
		}
		// value has more bytes compared to the simple case above
		byte first = (byte) (b & 0xbf);
		int result;
		if(first >= 0)
		{
			int result2 = first;
			int ppos = 6;
			byte next;
			for(next = in.get(); next >= 0; next = in.get())
			{ // set next byte
				result2 |= next << ppos;
				ppos += 7;
			}
			// the last byte is stored as -x - 1
			result = result2 + (-(next + 1) << ppos);
		}
		else
		{
			result = -first - 1;
		}
		if((b & 64) == 0)
		{
			return result;
		}
		return -result - 1;
	}

	public static float readFloat(ByteBuffer buffer)
	{
		return buffer.getFloat();
	}

	/**
	 * May return the backing array itself, uncopied and without advancing the position; otherwise
	 * it copies and advances.
	 */
	public static byte[] remainingBytes(ByteBuffer buffer)
	{
		if(buffer.hasArray() && buffer.arrayOffset() == 0
				&& buffer.array().length == buffer.remaining())
		{
			return buffer.array();
		}
		final byte[] result = new byte[buffer.remaining()];
		buffer.get(result);
		return result;
	}

	public static String describeBufferDefault(ByteBuffer data)
	{
		return describeBuffer(data, 10000);
	}

	public static String describeBuffer(ByteBuffer data, int maxBytes)
	{
		final String dataStr = data.toString() + ": ";
		try
		{
			return dataStr + toHexString(data.array(), maxBytes);
		}
		catch(UnsupportedOperationException e)
		{
			// Works on a duplicate so the caller's position and limit stay untouched; clear
			// exposes the whole capacity.
			final ByteBuffer d = data.duplicate();
			d.clear();
			final byte[] bytes = new byte[d.remaining()];
			d.get(bytes);
			return dataStr + BinaryCodec.toHexString(bytes, maxBytes);
		}
	}

	public static String toHexString(byte[] data, int maxBytes)
	{
		if(data == null)
		{
			return "null";
		}
		final int l = Math.min(maxBytes, data.length);
		final char[] hexChars = new char[l * 2];
		for(int j = 0; j < l; j++)
		{
			final byte v = data[j];
			int h0 = v >> 4;
			// For negative bytes v >> 4 is negative, so 16 is added to get the high nibble, e.g.
			// 0xAB: -85 >> 4 = -6, plus 16 = 10, giving 'A'.
			if(h0 >> 4 < 0)
			{
				h0 += 16;
			}
			hexChars[j * 2] = h0 > 9 ? (char) (h0 + 'A' - 10)
					: (char) (h0 + '0');
			final char h1 = (char) (v & 0xF);
			hexChars[j * 2 + 1] = h1 > 9 ? (char) (h1 + 'A' - 10)
					: (char) (h1 + '0');
		}
		return new String(hexChars);
	}

	public static int readEncodedShort(ByteBuffer in)
	{
		int l = in.getShort();
		if(l >= 0)
		{
			return l;
		}
		// Negative shorts stand for larger values, e.g. -1 gives (2 << 8) - 1 = 511.
		return ((-(l) + 1) << 8) - 1;
	}
}
