/*
 * Wraps a byte array as a value that writes itself as tagged bytes and compares by content.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

public class ByteArrayValue extends SerializableValue
{

    byte[] bytes;

    public ByteArrayValue(byte[] byteArray)
    {
        bytes = byteArray;
    }

    @Override
    void writeTo(DEROutputStream out) throws IOException
    {
        out.writeTaggedBytes(10, bytes);
    }

    /**
     * Equality and hashCode both go by array content, so two instances over equal bytes match and
     * hash alike.
     */
    @Override
    boolean isEqualTo(Asn1Object o)
    {
        if (!(o instanceof ByteArrayValue)) {
            return false;
        }
        ByteArrayValue obj = (ByteArrayValue) o;
        return ByteArrays.areEqual(bytes, obj.bytes);
    }

    @Override
    public int hashCode()
    {
        return ByteArrays.hashCode(bytes);
    }
}
