/*
 * A signature record holding signed data, its signature, signer and parent keys, and optionally
 * two extra key blocks. toBytes writes a marker byte (6 for an empty signature, 8 when both extra
 * keys are present, otherwise 2), then the data length, the signature, the keys and the extra
 * blocks, but not the data itself. readFrom reverses this and takes the data from the bytes just
 * before the marker, so the data must sit immediately ahead of the record.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class SignatureRecord2 extends Signature {

    public SignatureRecord2(ElementKey signerKey, ElementKey pk, byte data[],
            byte signature[], byte keyA[], byte keyB[]) {
        super(signerKey, pk);
        assert signature != null;
        assert data != null;
        this.signature = signature;
        this.data = data;
        // len is fixed from data here; toBytes writes it, and readFrom uses it to step back to the
        // data.
        len = data.length;
        ephemeralKeyA = keyA;
        ephemeralKeyB = keyB;
    }

    private static SignatureRecord2 create(ElementKey signerKey,
            ElementKey pk, ByteBuffer buf, byte signature[], byte keyA[],
            byte keyB[]) {
        // Copies all bytes left in buf, which readFrom restricts to the data region.
        byte data[] = new byte[buf.remaining()];
        buf.get(data);
        return new SignatureRecord2(signerKey, pk, data, signature, keyA,
                keyB);
    }

    @Override
    public String toString() {
        return "Sig by: " + getElementKey() + ", sec: " + getParentKey()
                + ", data: " + (data == null ? ((Object) (data)) : Integer.valueOf(data.length)) + ", sig: "
                + (signature == null ? ((Object) (signature))
                        : Integer.valueOf(signature.length));
    }

    @Override
    public void toBytes(ByteBuffer buf) {
        // An empty signature forces marker 6 even when both keys are set, and the extra blocks are
        // then not written.
        boolean do25519Encryption = ephemeralKeyA != null
                && ephemeralKeyB != null && signature.length > 0;
        buf
                .put(signature.length == 0 ? (byte) 6
                        : (do25519Encryption ? (byte) 8 : (byte) 2));
        buf.putInt(len);
        buf.put(signature);
        writeKeys(buf);
        if (do25519Encryption) {
            buf.put(ephemeralKeyA);
            buf.put(ephemeralKeyB);
        }
    }

    public static SignatureRecord2 readFrom(byte marker, ByteBuffer buf) {
        assert marker == 2 || marker == 6 || marker == 8 : "Found marker="
                + marker + " for buffer pos=" + buf.position() + ", limit="
                + buf.limit();
        boolean noSignature = marker == 6;
        boolean use25519Signature = marker == 8;
        // The caller has already consumed the marker, so start is the marker's own position. The
        // data occupies [start - length, start); for example, a marker at 100 with length 40 gives
        // data from 60 to 100.
        int start = buf.position() - 1;
        int length = buf.getInt();
        byte signature[] = new byte[noSignature ? 0
                : (use25519Signature ? 32 : 256)];
        buf.get(signature);
        ElementKey signerKey = null;
        ElementKey pk = null;
        // A count byte tells how many keys follow: 1 means signer only, 2 means signer and parent
        // key, and 0 means none.
        byte nr = buf.get();
        if (nr == 1)
            signerKey = ElementKey.createFromData(buf);
        else if (nr == 2) {
            signerKey = ElementKey.createFromData(buf);
            pk = ElementKey.createFromData(buf);
        } else
            assert nr == 0;
        byte keyA[] = null;
        byte keyB[] = null;
        if (use25519Signature) {
            // With marker 8, each extra key block is read as 256 bytes.
            keyA = new byte[256];
            buf.get(keyA);
            keyB = new byte[256];
            buf.get(keyB);
        }
        int restore = buf.position();
        int limit = buf.limit();
        // The finally block restores limit and position, so the caller continues after the extra
        // key blocks rather than at the data slice.
        try {
            buf.position(start - length);
            buf.limit(start);
            return create(signerKey, pk, buf.slice(), signature, keyA, keyB);
        } finally {
            buf.limit(limit);
            buf.position(restore);
        }
    }

    private int len;

    private byte signature[];

    private byte data[];

    private byte[] ephemeralKeyA;

    private byte[] ephemeralKeyB;
}
