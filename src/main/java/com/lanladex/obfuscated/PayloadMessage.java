/*
 * Message of type -8 whose body is an encrypted block built once at construction: a freshly
 * created cipher key, the given cipher key, a 16-byte marker and, when present, the client id, all
 * encrypted with the given verifying key.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class PayloadMessage extends RmiMessage {

    // placeholder for the 16-byte marker
    private static final byte[] magic = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private ByteBuffer encryptedPayload;

    public PayloadMessage(final VerifyingKey key, final CipherKey cipherKey, final String clientId) {
        final ByteBuffer bb = ByteBuffer.allocate(100);
        CipherKey.createNew().toBytes(bb);
        cipherKey.toBytes(bb);
        bb.put(magic);
        if (clientId != null) {
            BinaryCodec.writeUtf16String(clientId, bb);
        }
        // Flip switches the buffer from writing to reading, so encrypt sees only the bytes written
        // above.
        bb.flip();

        this.encryptedPayload = key.encrypt(bb);
    }

    @Override
    public void toBytes(final ByteBuffer bb) {
        super.toBytes(bb);
        // slice writes the payload's remaining bytes without moving its position, so repeated
        // calls write the same bytes.
        bb.put(this.encryptedPayload.slice());
    }

    @Override
    public byte getType() {
        return -8;
    }

    @Override
    public boolean needsReplicationDecider() {
        return false;
    }

    @Override
    public boolean isLegacy() {
        return false;
    }

    @Override
    public byte getRawType() {
        return -1;
    }

    @Override
    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }
}
