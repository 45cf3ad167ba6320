/*
 * Static helpers for the binary format: copying and comparing byte arrays, a variable-length
 * signed integer code, and length-prefixed UTF-8 strings kept in ByteBuffers. writeVarintTo and
 * decodeVarint must be used as a pair, because the code marks its last byte by making it negative.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CoderResult;

public class ByteCodecUtil {

    private static final Charset utf8Charset = Charset.forName("UTF-8");

    public static byte[] readRemaining(ByteBuffer buff)
    {

        byte[] res = new byte[buff.remaining()];
        buff.get(res);
        return res;
    }

    public static boolean equals(byte[] arr1, byte[] arr2)
    {
        if (arr1.length == arr2.length)
        {
            for (int i = 0; i < arr1.length; ++i)
            {
                if (arr1[i] != arr2[i])
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Writes the low count bytes of value from offset onward, most significant first; value 0x0102
     * with count 3 gives 00 01 02.
     */
    public static void writeIntBigEndian(int value, byte[] buffer, int offset, int count)
    {
        for (int i = offset + count - 1; i >= offset; --i)
        {
            buffer[i] = (byte)(value & 0xFF);
            value >>= 8;
        }
    }

    public static int readVarint(ByteBuffer buff)
    {
        return decodeVarint(buff);
    }

    public static void writeVarint(int value, ByteBuffer buff)
    {
        writeVarintTo(buff, value);
    }

    /**
     * Layout: the first byte holds the low 6 bits plus flag 64 for negatives, which are stored as
     * -value-1. Each middle byte holds 7 bits and stays non-negative, and the last byte is stored
     * as -x-1 so that it is negative. For 300: 300&63=44 and 300>>6=4, which gives the bytes 44
     * and -5. For -1: 0 with flag 64 is written as the single byte -65.
     */
    public static void writeVarintTo(ByteBuffer buff, int value)
    {
        byte first;
        if (value >= 0)
        {
            first = (byte) (value & 63);
        }
        else
        {
            value = -value - 1;
            first = (byte) (value & 63 | 64);
        }
        value >>= 6;
        if (value > 0)
        {
            buff.put(first);
            while (value > 127)
            {
                byte nextByte = (byte) (value & 127);
                value >>= 7;
                buff.put(nextByte);
            }
            buff.put((byte) (-value - 1));
        }
        else
        {
            buff.put((byte) (-first - 1));
        }
    }

    /**
     * A negative first byte is a whole one-byte value. Otherwise bytes are read until a negative
     * one: for 44, -5 the result is 44, then 4<<6 adds 256, giving 300.
     */
    public static int decodeVarint(ByteBuffer buff)
    {
        byte first = buff.get();
        if (first < 0)
        {
            first = (byte) (-first - 1);
            return (first & 64) == 0 ? first : -(first ^ 64) - 1;
        }
        // the sign flag stays in first, the remaining bits are decoded from value
        byte value = (byte) (first & ~64);
        int result;
        if (value >= 0)
        {
            result = value;
            int shift = 6;
            byte nextByte = buff.get();
            while (nextByte >= 0)
            {
                result |= nextByte << shift;
                shift += shift == 0 ? 6 : 7;
                nextByte = buff.get();
            }
            result += (-(nextByte + 1) << shift);
        }
        else
        {
            result = -value - 1;
        }
        return (first & 64) == 0 ? result : -result - 1;
    }

    public static String readString(ByteBuffer buff)
    {
        try
        {
            // The prefix counts bytes, not characters; the temporary limit keeps the decoder
            // inside the string and leaves the position just after it.
            final int count = buff.getInt();
            final int oldLimit = buff.limit();
            buff.limit(buff.position() + count);
            String res = utf8Charset.newDecoder().decode(buff).toString();
            buff.limit(oldLimit);
            return res;
        }
        catch (CharacterCodingException e)
        {
            throw new RuntimeException(e);
        }
    }

    public static void writeString(String str, ByteBuffer buff)
    {
        final int pos = buff.position();
        buff.putInt(0);
        final CoderResult res = utf8Charset.newEncoder().encode(CharBuffer.wrap(str), buff, true);
        if (res.isOverflow())
        {
            try
            {
                res.throwException();
            }
            catch (CharacterCodingException e)
            {
                throw new RuntimeException(e);
            }
        }
        // Fills the 4-byte placeholder with the number of encoded bytes; for example, "héllo"
        // gives 6.
        buff.putInt(pos, buff.position() - pos - 4);
    }
}
