/*
 * Message of type 1206 that carries a KeyKey, a normalized size and a file path, encoded as a
 * counted list of tagged properties. writeBody writes each property as a length-prefixed record
 * with an int identifier. readBody reads them back in whatever order they arrive and passes
 * identifiers this class does not know to the inherited addEntry instead of failing.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

import java.io.File;
import java.nio.ByteBuffer;

public class Item extends SerializableMessage {

    private KeyKey keyKey;

    private long size;

    private String path;

    public Item(final KeyKey keyKey, final File file, final long size) {
        this.keyKey = keyKey;
        setFile(file, size);
    }

    /**
     * Only replaces path when file is non-null, so a null file keeps the previous path. The size
     * is always replaced, after passing through Clock.normalize.
     */
    public void setFile(final File file, final long size) {
        if (file != null) {
            this.path = file.getPath();
        }
        this.size = Clock.normalize(size);
    }

    public long getSize() {
        return size;
    }

    public KeyKey getKeyKey() {
        return keyKey;
    }

    public String getPath() {
        return path;
    }

    @Override
    public short getType() {
        return 1206;
    }

    /**
     * Leaves keyKey and path null and size 0 until readBody fills them.
     */
    public Item() {
    }

    @Override
    public int readBody(final ByteBuffer buffer) {
        final int length = super.readBody(buffer);
        // The single count byte read here is why the method returns length + 1.
        final byte propertiesLength = buffer.get();
        for (int i = 0; i < propertiesLength; ++i) {
            final int byteCount = BinaryCodec.readEncodedShort(buffer);
            final int propertyIdentifier = buffer.getInt();
            final int position = buffer.position();
            switch (propertyIdentifier) {
                case -1189244553:
                    this.size = BinaryCodec.readLong(buffer);
                    break;
                case -855019709:
                    this.keyKey = KeyKey.createFromData(buffer);
                    break;
                case 486480214:
                    this.path = BinaryCodec.readUtf16String(buffer);
                    break;
                default:
                    addEntry(buffer, byteCount, propertyIdentifier, length);
                    break;
            }

            // Called after every property, known or not, with its start position and declared byte
            // count.
            checkReadLength(buffer, position, byteCount, propertyIdentifier);
        }
        return length + 1;
    }

    @Override
    public int writeBody(final ByteBuffer buffer) {
        final int position = super.writeBody(buffer);
        byte propertiesCount = 0;
        final int propertyCountPos = reserveByte(buffer);
        if (this.keyKey != null) {
            ++propertiesCount;
            final int lengthPos = reserveLength(buffer, -855019709);
            this.keyKey.toBytes(buffer);
            patchLength(buffer, lengthPos);
        }
        // Size is the only property written unconditionally. keyKey and path are skipped when
        // null, so the count byte is 1, 2 or 3.
        ++propertiesCount;
        final int sizeLengthPos = reserveLength(buffer, -1189244553);
        BinaryCodec.writeLong(this.size, buffer);
        patchLength(buffer, sizeLengthPos);
        if (this.path != null) {
            ++propertiesCount;
            final int pathLengthPos = reserveLength(buffer, 486480214);
            BinaryCodec.writeUtf16String(this.path, buffer);
            patchLength(buffer, pathLengthPos);
        }
        writeEntries(buffer, propertiesCount, propertyCountPos, position);
        return position + 1;
    }
}
