package com.lanladex.obfuscated;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads complete ASN.1 objects from encoded bytes, and holds the shared helpers that decode tag
 * numbers, lengths and primitive objects.
 */
public class Asn1Util {

    private final AsnInputStream parser;

    public Asn1Util(byte[] input) {
        this.parser = new AsnInputStream(new ByteArrayInputStream(input), input.length);
    }

    /**
     * The flag asks for lazy parsing of nested sequences; this reader always parses them in full,
     * so the result is the same either way.
     */
    public Asn1Util(byte[] input, boolean lazyEvaluate) {
        this(input);
    }

    /**
     * The next object, or null at the end of the input.
     */
    public Asn1Object readObject() throws IOException {
        AvnProvider obj = parser.readElement();
        return obj == null ? null : obj.getSource();
    }

    /**
     * Decodes the tag number from the first identifier octet, reading the following octets of the
     * high-tag-number form (low five bits all set) from the stream.
     */
    static int readTagNumber(InputStream s, int tag) throws IOException {
        int tagNo = tag & 0x1f;
        if (tagNo == 0x1f) {
            tagNo = 0;
            int b = s.read();
            // a first subsequent octet of 0x80 would be a non-minimal encoding
            if ((b & 0x7f) == 0) {
                throw new IOException("corrupted stream - invalid high tag number found");
            }
            while ((b >= 0) && ((b & 0x80) != 0)) {
                tagNo |= (b & 0x7f);
                tagNo <<= 7;
                b = s.read();
            }
            if (b < 0) {
                throw new EOFException("EOF found inside tag value.");
            }
            tagNo |= (b & 0x7f);
        }
        return tagNo;
    }

    /**
     * Decodes the length octets; -1 means the indefinite form (0x80). Lengths of more than four
     * octets, or at or above the limit, are rejected.
     */
    static int readLength(InputStream s, int limit) throws IOException {
        int length = s.read();
        if (length < 0) {
            throw new EOFException("EOF found when length expected");
        }
        if (length == 0x80) {
            return -1;
        }
        if (length > 127) {
            int size = length & 0x7f;
            if (size > 4) {
                throw new IOException("DER length more than 4 bytes: " + size);
            }
            length = 0;
            for (int i = 0; i < size; i++) {
                int next = s.read();
                if (next < 0) {
                    throw new EOFException("EOF found reading length");
                }
                length = (length << 8) + next;
            }
            if (length < 0) {
                throw new IOException("corrupted stream - negative length found");
            }
            if (length >= limit) {
                throw new IOException("corrupted stream - out of bounds length found");
            }
        }
        return length;
    }

    /**
     * Builds the object for a primitive universal tag; types without their own class are kept as
     * raw contents.
     */
    static Asn1Object createPrimitive(int tagNo, byte[] bytes) {
        switch (tagNo) {
        case 1:
            return new BooleanValue(bytes);
        case 2:
            return new EncodedInteger(bytes);
        case 3:
            return OctetString.fromContents(bytes);
        case 4:
            return new SerializedBlob(bytes);
        case 6:
            return new ObjectIdentifier(bytes);
        case 10:
            return new ByteArrayValue(bytes);
        case 12:
            return new StringValue(bytes);
        case 28:
            return new BitString(bytes);
        case 30:
            return new DerUtf8String(bytes);
        default:
            return new UnknownConstructedObject(false, tagNo, bytes);
        }
    }
}
