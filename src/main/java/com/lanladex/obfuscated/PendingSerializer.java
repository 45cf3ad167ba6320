/*
 * Defers serialization: toBytes hands the stored data and the target buffer to the record's
 * parseExtra.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

class PendingSerializer implements ByteSerializable {

    private final ByteBuffer data;
    final EncryptedRecord writer;

    PendingSerializer(EncryptedRecord record, ByteBuffer data) {
        this.writer = record;
        this.data = data;
    }

    public void toBytes(ByteBuffer buffer) {
        this.writer.parseExtra(this.data, buffer);
    }
}
