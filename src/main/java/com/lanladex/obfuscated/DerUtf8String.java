/*
 * Holds a string as big-endian two-byte characters. It is built from raw bytes, compared and
 * hashed by string value, and written back as the same byte pairs under tag 30.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

public class DerUtf8String extends SerializableValue
{
    String string;   

    /**
     * 
     * @param string the byte encoding of the string, non-null.
     */
    public DerUtf8String(
        byte[] string) 
    {
        // Each pair of bytes yields one char, so for an odd-length array the last byte is dropped.
        char[] cs = new char[string.length / 2];

        for (int i = 0; i != cs.length; i++)
        {
            // The low byte is masked to stop sign extension, and the char cast drops any bits
            // above 16 from the shifted high byte. For example, 0x00 0x41 gives 'A'.
            cs[i] = (char)((string[2 * i] << 8) | (string[2 * i + 1] & 0xff));
        }

        this.string = new String(cs);
    }

    public String getString() 
    {
        return string;
    }
    
    public String toString()
    {
        return string;
    }

    public int hashCode() 
    {
        return this.getString().hashCode();
    }

    @Override
    protected boolean isEqualTo(
        Asn1Object o)
    {
        if (!(o instanceof DerUtf8String))
        {
            return false;
        }

        DerUtf8String s = (DerUtf8String)o;

        return this.getString().equals(s.getString());
    }

    @Override
    void writeTo(
        DEROutputStream  out) 
		throws IOException 
    {
        char[] c = string.toCharArray();

        byte[] old = new byte[c.length * 2];

        for (int i = 0; i != c.length; i++)
        {
            old[2 * i] = (byte)(c[i] >> 8);
            old[2 * i + 1] = (byte)c[i];
        }

        // Writes the high byte, then the low byte, for each char, which mirrors the constructor.
        out.writeTaggedBytes(30, old);
    }
}
