/*
 * Serializable message of type 1440 that carries a public link, a name path and a publish version,
 * all taken from a folder node in an entry store. The body is a count byte followed by tagged
 * fields, each with a length prefix. readBody dispatches on the tag and hands unknown tags to
 * addEntry. writeBody reserves the count and each length first and patches them in once the data
 * is written.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class ElementRef extends SerializableMessage {

    private Link2 publicKey;

    private NamePath path;

    private long version;

    private boolean initialized = false;

    @Override
    public short getType() {
        return 1440;
    }

    public ElementRef() {
    }

    public ElementRef(EntryStore manager, FolderNode node) {
        this.publicKey = node.getAccessInfoFor();
        this.path = node.getPathFor(manager);
        this.version = node.getPublishTimeIn(manager);
        // The constructor requires the node's access info to be public; this is checked only by
        // assertion.
        assert this.publicKey.isPublic();
    }

    @Override
    public int readBody(ByteBuffer buf) {
        int message_length = super.readBody(buf);
        // numEntries is a signed byte, so a count above 127 reads as negative and the loop does
        // not run.
        byte numEntries = buf.get();
        for (int i = 0; i < numEntries; ++i) {
            int fieldLength = BinaryCodec.readEncodedShort(buf);
            int tag = buf.getInt();
            int fieldStart = buf.position();
            switch (tag) {
            case 1464125841:
                this.version = BinaryCodec.readLong(buf);
                break;
            case 3321850:
                this.publicKey = Link2.fromBuffer(buf);
                break;
            case 3433509:
                this.path = (NamePath) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buf);
                break;
            default:
                addEntry(buf, fieldLength, tag, message_length);
            }
            // Every field, known or not, is checked against its declared length and tag after it
            // is read.
            checkReadLength(buf, fieldStart, fieldLength, tag);
        }
        return message_length + 1;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        int message_length = super.writeBody(buf);
        int count = 0;
        int countPos = reserveByte(buf);
        // version is always written, so the count starts at one; publicKey and path are added only
        // when non-null.
        ++(count);
        int lengthPos = reserveLength(buf, 1464125841);
        {
            BinaryCodec.writeLong(this.version, buf);
        }
        patchLength(buf, lengthPos);
        if (publicKey != null) {
            ++count;
            lengthPos = reserveLength(buf, 3321850);
            publicKey.toBytes(buf);
            patchLength(buf, lengthPos);
        }
        if (path != null) {
            ++count;
            lengthPos = reserveLength(buf, 3433509);
            path.toBytes(buf);
            patchLength(buf, lengthPos);
        }
        // The final count is known only after the optional fields are written, which is why its
        // byte was reserved first.
        writeEntries(buf, (byte) count, countPos, message_length);
        return message_length + 1;
    }

}
