/*
 * Tagged value serialized as one type byte, one long and, only for TYPE_INVALID, a
 * FragmentationParameters payload. Both constructors are private, so instances come only from
 * deserialize or clone. Types 1 to 3 carry just the long, as revision.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.ByteBuffer;

public class TaggedValue implements Cloneable {
    public static final byte TYPE_INVALID = 0;
    public static final byte TYPE_NONE = 1;
    private byte type;
    private FragmentationParameters payload;
    private long revision;

    private TaggedValue(byte type, long revision) {
        assert type != TYPE_INVALID;
        this.type = type;
        this.revision = revision;
    }

    private TaggedValue(byte type, long entryCount, FragmentationParameters fragParams) {
        assert type == TYPE_INVALID;
        this.type = type;
        // In the payload form, the long read after the type is also kept in revision.
        this.revision = entryCount;
        this.payload = fragParams;
    }

    public long getRevision() {
        return revision;
    }

    public byte getType() {
        return type;
    }

    public static TaggedValue deserialize(ByteBuffer buffer) {
        byte type = buffer.get();
        long count = buffer.getLong();
        switch (type) {
            case TYPE_INVALID:
                return new TaggedValue(type, count, FragmentationParameters.fromBuffer(buffer));
            case TYPE_NONE:
            case 2:
            case 3:
                return new TaggedValue(type, count);
        }
        // Any type byte other than 0 to 3 is rejected with ApplicationRuntimeException; toBytes
        // rejects the same set.
        throw new ApplicationRuntimeException();
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.put(type);
        buffer.putLong(revision);
        switch (type) {
            case TYPE_INVALID:
                payload.toBytes(buffer);
                break;
            case TYPE_NONE:
            case 2:
            case 3:
                break;
            default:
                throw new ApplicationRuntimeException();
        }
    }

    public FragmentationParameters getPayload() {
        return payload;
    }

    public TaggedValue clone() {
        try {
            // Object.clone copies fields shallowly, so a clone shares its payload object with the
            // original.
            return (TaggedValue) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new ApplicationRuntimeException(e);
        }
    }
}
