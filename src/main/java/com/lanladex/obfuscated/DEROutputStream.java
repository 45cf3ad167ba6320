package com.lanladex.obfuscated;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes ASN.1 objects in DER form: tag, definite length, contents.
 */
public class DEROutputStream extends FilterOutputStream {

    public DEROutputStream(OutputStream os) {
        super(os);
    }

    /**
     * Short form below 128; otherwise 0x80 plus the number of length bytes, then the length
     * big-endian.
     */
    private void writeLength(int length) throws IOException {
        if (length > 127) {
            int size = 1;
            int val = length;
            while ((val >>>= 8) != 0) {
                size++;
            }
            write((byte) (size | 0x80));
            for (int i = (size - 1) * 8; i >= 0; i -= 8) {
                write((byte) (length >> i));
            }
        } else {
            write((byte) length);
        }
    }

    /**
     * Writes a one-byte tag, the length and the contents.
     */
    void writeTaggedBytes(int tag, byte[] bytes) throws IOException {
        write(tag);
        writeLength(bytes.length);
        write(bytes);
    }

    /**
     * Writes the identifier octets for a tag number with the given class and constructed flags;
     * numbers from 31 up use the high-tag-number form.
     */
    void writeTag(int flags, int tagNo) throws IOException {
        if (tagNo < 31) {
            write(flags | tagNo);
        } else {
            write(flags | 0x1f);
            if (tagNo < 128) {
                write(tagNo);
            } else {
                byte[] stack = new byte[5];
                int pos = stack.length;
                stack[--pos] = (byte) (tagNo & 0x7F);
                do {
                    tagNo >>= 7;
                    stack[--pos] = (byte) (tagNo & 0x7F | 0x80);
                } while (tagNo > 127);
                write(stack, pos, stack.length - pos);
            }
        }
    }

    void writeTaggedWithNumber(int flags, int tagNo, byte[] bytes) throws IOException {
        writeTag(flags, tagNo);
        writeLength(bytes.length);
        write(bytes);
    }

    /**
     * ASN.1 NULL: tag 5, length 0.
     */
    protected void writeNull() throws IOException {
        write(0x05);
        write(0x00);
    }

    @Override
    public void write(byte[] buf) throws IOException {
        out.write(buf, 0, buf.length);
    }

    @Override
    public void write(byte[] buf, int offset, int len) throws IOException {
        out.write(buf, offset, len);
    }

    /**
     * null is written as ASN.1 NULL; anything else must be an ASN.1 object or provide one.
     */
    public void writeObject(Object obj) throws IOException {
        if (obj == null) {
            writeNull();
        } else if (obj instanceof Asn1Object) {
            ((Asn1Object) obj).writeTo(this);
        } else if (obj instanceof AvnProvider) {
            ((AvnProvider) obj).getSource().writeTo(this);
        } else {
            throw new IOException("object not encodable");
        }
    }
}
