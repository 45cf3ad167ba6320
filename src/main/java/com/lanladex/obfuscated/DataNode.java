/*
 * Base for serialized content nodes identified by a hash key, with an optional extra element key
 * and a flags byte. deserialize peeks at the leading type byte to choose a subclass, and the
 * buffer constructor here reads type, flags, hash key and, when FLAG_XKEY is set, the extra key;
 * toBytes writes the same layout. create picks a subclass from a ContentRecord's content type
 * instead. Equality and hashing rest on the hash key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.ByteBuffer;

public abstract class DataNode implements PartitioningKeyHolder, Cloneable {

    /**
     * Bit set of the FLAG_ constants below. The FLAG_XKEY bit must match whether extraKey is set,
     * because toBytes writes the key whenever the field is non-null but the reader expects it only
     * when the bit is set.
     */
    protected byte flags;

    private HashKey hashKey;

    private ElementKey extraKey;

    protected DataNode() {
        super();
        this.flags = 0;
    }

    public DataNode(ContentRecord contentNode, boolean isEncrypted) {
        super();
        // Content-record nodes always carry the extra key: flags are 0x06 when encrypted (0x04 |
        // 0x02) and 0x02 otherwise.
        this.flags = isEncrypted ? (byte) (FLAG_ENCRYPTED | FLAG_XKEY)
                : FLAG_XKEY;
        this.hashKey = contentNode.getContentKey();
        this.extraKey = contentNode.getKey();
    }

    public DataNode(ByteBuffer buffer) {
        super();
        // skip the type byte
        buffer.get();
        this.flags = buffer.get();
        this.hashKey = HashKey.createFromData(buffer);
        if ((this.flags & FLAG_XKEY) != 0) {
            this.extraKey = ElementKey.createFromData(buffer);
        }
    }

    public short getPartitioningKey() {
        return getHashKey().getMiniKey();
    }

    public boolean hasNoExtraKey() {
        return (this.flags & FLAG_XKEY) == 0;
    }

    protected void setHashKey(HashKey hashKey) {
        // Only nodes without an extra key may have their hash key replaced.
        assert (this.flags & FLAG_XKEY) == 0;
        this.hashKey = hashKey;
    }

    public boolean isEncrypted() {
        return (this.flags & FLAG_ENCRYPTED) != 0;
    }

    public void setEncrypted(boolean encrypted) {
        this.flags = Utils.withFlag(this.flags, FLAG_ENCRYPTED,
                encrypted);
    }

    /**
     * Mirrors the committed state of the file whose revision this node is (FileElement.setCommitted).
     */
    public void setCommitted(boolean committed) {
        this.flags = Utils.withFlag(this.flags, FLAG_COMMITTED, committed);
    }

    public void setPublished(boolean published) {
        this.flags = Utils.withFlag(this.flags, FLAG_PUBLISHED, published);
    }

    public abstract byte getType();

    public abstract long getSize();

    public void toBytes(ByteBuffer buffer) {
        buffer.put(getType());
        buffer.put(this.flags);
        this.hashKey.toBytes(buffer);
        if (this.extraKey != null) {
            this.extraKey.toBytes(buffer);
        }
    }

    public static DataNode deserialize(ByteBuffer buffer) {
        // The absolute get leaves the position on the type byte, which the chosen constructor then
        // consumes. Types 1 and 4 both build a DataBlock and differ only in the boolean argument.
        final byte type = buffer.get(buffer.position());
        switch (type) {
        case 1:
            return new DataBlock(buffer, false);
        case 2:
            return new OneChunkContent(buffer);
        case 3:
            return new HeaderedMessage(buffer);
        case 4:
            return new DataBlock(buffer, true);
        default:
            throw new ApplicationRuntimeException("Unknown type: " + type);
        }
    }

    public static DataNode create(ContentRecord node, boolean isEncrypted) {
        // Content types 1 and 2 share OneChunkContent; type 3 builds a DataBlock without the
        // encryption argument.
        switch (node.getContentType()) {
        case 0:
            return new HeaderedMessage(node, isEncrypted);
        case 1:
        case 2:
            return new OneChunkContent(node, isEncrypted);
        case 3:
            return new DataBlock(node);
        default:
            throw new ApplicationRuntimeException(
                    "Type: " + node.getContentType());
        }
    }

    @Override
    public DataNode clone() {
        try {
            // Shallow copy: the clone shares the hash key and extra key objects with this node.
            return (DataNode) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new ApplicationRuntimeException(e);
        }
    }

    public HashKey getHashKey() {
        return this.hashKey;
    }

    @Override
    public final int hashCode() {
        return getHashKey().hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        // Two nodes are equal when their hash keys are equal and either their types match or both
        // are embedded (types 1 and 4). The | binds before ?:, so the type test and the embedded
        // test are alternatives.
        return ((DataNode) obj).getType() == getType()
                | (isEmbedded() & ((DataNode) obj).isEmbedded()) ? ((DataNode) obj).hashKey
                .equals(this.hashKey)
                : false;
    }

    @Override
    public String toString() {
        return Byte.toString(getType()) + ", " + getHashKey() + " of size "
                + getSize();
    }

    public boolean isEmbedded() {
        return getType() == 1
                | getType() == 4;
    }

    public abstract void applyKeys(MultiTaskRunner runner, KeyKey master);

    public static final byte FLAG_XKEY = 0x02;

    public static final byte FLAG_ENCRYPTED = 0x04;

    public static final byte FLAG_COMMITTED = 0x01;

    public static final byte FLAG_PUBLISHED = 0x08;

}
