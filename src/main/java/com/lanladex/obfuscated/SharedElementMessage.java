/*
 * Holds an element key, a parent key, a stamp, serialized links, an int array, an action record,
 * an access proof and four Signature markers, and turns them into bytes and back. The base class's
 * part is read and written first in both directions. Then each field follows as a presence byte, 0
 * for null or 1 for present, with its data after the 1. The two start markers lead the stream and
 * the two end markers close it, with the payload between them. getMessageType partitions messages
 * by element key alone.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Signed message about a shared element. The wire order is fixed and must match between the stream
 * constructor and toBytes.
 */
public class SharedElementMessage extends AbstractTypedMessage2 implements ChildrenUpdateListener {

    /**
     * Can be null after a stream read, and getMessageType then wraps a null key.
     */
    private ElementKey elementKey;
    private ElementKey parentKey;
    private ElementStamp synchronizableId;
    private SerializedElement[] links;

    /**
     * On the wire this is a packed count followed by one plain int per entry.
     */
    private int[] flags;
    private DataRecord2 action;
    private ElementKeyedRecord accessProof;
    /**
     * A built message shares one object between markerStartSecond and markerEndFirst and another
     * between markerStartFirst and markerEndSecond. A message read from bytes holds four separate
     * objects.
     */
    private Signature markerStartSecond;

    private Signature markerEndFirst;
    private Signature markerStartFirst;
    private Signature markerEndSecond;

    /**
     * Null until initBuffer is called; neither constructor sets it.
     */
    private MessageBuffer buffer;

    /**
     * The links and flags arrays are stored as given, not copied, so later changes by the caller
     * show up in toBytes. A null marker argument throws NullPointerException on clone.
     */
    public SharedElementMessage(ElementKey elementKey, ElementKey parentKey, ElementStamp synchronizableId, SerializedElement[] links,
            int[] flags, DataRecord2 action, ElementKeyedRecord accessProof, Signature signatureMarker1, Signature signatureMarker2) {
        this.elementKey = elementKey;
        this.parentKey = parentKey;
        this.synchronizableId = synchronizableId;
        this.links = links;
        this.flags = flags;
        this.action = action;
        this.accessProof = accessProof;
        // Each given marker is cloned once, and the same copy fills both its start and end slot.
        this.markerStartSecond = signatureMarker1.clone();
        this.markerEndFirst = this.markerStartSecond;
        this.markerStartFirst = signatureMarker2.clone();
        this.markerEndSecond = this.markerStartFirst;
    }

    @Override
    public byte getType() {
        return (byte) 30;
    }

    /**
     * Being final, subclasses cannot switch this answer off.
     */
    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    /**
     * Each call replaces any earlier buffer with a new MessageBuffer.
     */
    public void initBuffer() {
        this.buffer = new MessageBuffer();
    }

    /**
     * A new key object is built on every call, and parentKey and the other fields play no part in
     * it.
     */
    @Override
    public PartitioningKey getMessageType() {
        return new PartitioningKey(this.elementKey);
    }

    /**
     * Reads each field after a presence byte where 0 means null; the order must match toBytes
     * exactly.
     */
    public SharedElementMessage(ByteBuffer in) {
        // The base part is consumed first, so the buffer is then at this class's first presence
        // byte, as toBytes writes it.
        super(in);
        assert in != null;
        // An absent field costs one 0 byte and nothing more is consumed for it. A present one is a
        // 1 byte followed by that type's own encoding.
        if (in.get() == (byte) 0) {
            this.markerStartFirst = null;
        } else {
            this.markerStartFirst = Signature.read(in);
        }
        if (in.get() == (byte) 0) {
            this.markerStartSecond = null;
        } else {
            this.markerStartSecond = Signature.read(in);
        }
        if (in.get() == (byte) 0) {
            this.accessProof = null;
        } else {
            // The generic serializer decides the concrete type from the data. A result that is not
            // an ElementKeyedRecord fails the cast with ClassCastException.
            this.accessProof = (ElementKeyedRecord) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(in);
        }
        if (in.get() == (byte) 0) {
            this.action = null;
        } else {
            this.action = DataRecord2.read(in);
        }
        if (in.get() == (byte) 0) {
            this.elementKey = null;
        } else {
            this.elementKey = ElementKey.createFromData(in);
        }
        if (in.get() == (byte) 0) {
            this.parentKey = null;
        } else {
            this.parentKey = ElementKey.createFromData(in);
        }
        // The test is inverted compared with the other fields, but the meaning is the same: any
        // nonzero byte means present.
        if (in.get() != (byte) 0) {
            // A bad length throws before any allocation, so a corrupt count cannot force a huge
            // array.
            int len = checkedLength(BinaryCodec.readPackedInt(in), in);
            this.flags = new int[len];
            for (int i = 0; i < len; i++) {
                int value = BinaryCodec.readIntPlain(in);
                this.flags[i] = value;
            }
        } else {
            this.flags = null;
        }
        if (in.get() != (byte) 0) {
            // For example, a packed count of 5 with only 3 bytes left throws
            // BufferUnderflowException before the array is made.
            int len = checkedLength(BinaryCodec.readPackedInt(in), in);
            this.links = new SerializedElement[len];
            for (int i2 = 0; i2 < len; i2++) {
                // Each element reads its own length from the buffer, so a short stream can still
                // underflow inside this loop after the count check has passed.
                SerializedElement link = SerializedElement.fromBuffer(in);
                this.links[i2] = link;
            }
        } else {
            this.links = null;
        }
        if (in.get() == (byte) 0) {
            this.synchronizableId = null;
        } else {
            this.synchronizableId = ElementStamp.fromBytes(in);
        }
        // The end markers are read on their own and are not compared with the start markers here.
        if (in.get() == (byte) 0) {
            this.markerEndFirst = null;
        } else {
            this.markerEndFirst = Signature.read(in);
        }
        if (in.get() == (byte) 0) {
            this.markerEndSecond = null;
        } else {
            this.markerEndSecond = Signature.read(in);
        }
    }

    /**
     * Each entry takes at least one byte, so a count above the remaining bytes cannot be valid;
     * negative counts are rejected too.
     */
    private static int checkedLength(int len, ByteBuffer in) {
        // The check only bounds the count by the bytes left. A count of 7 with 7 bytes remaining
        // passes even if the entries need more.
        if (len < 0 || len > in.remaining()) {
            throw new BufferUnderflowException();
        }
        return len;
    }

    /**
     * The field order and 0/1 presence bytes are the same as the reading constructor, field for
     * field.
     */
    @Override
    public void toBytes(ByteBuffer out) {
        // The base part goes first, matching super(in) in the reading constructor.
        super.toBytes(out);
        assert out != null;
        // The first marker written comes from the second constructor argument, and the second from
        // the first. A built message therefore frames its payload as m2, m1 at the start and m1,
        // m2 at the end.
        if (this.markerStartFirst == null) {
            out.put((byte) 0);
        } else {
            out.put((byte) 1);
            this.markerStartFirst.toBytes(out);
        }
        if (this.markerStartSecond == null) {
            out.put((byte) 0);
        } else {
            out.put((byte) 1);
            this.markerStartSecond.toBytes(out);
        }
        if (this.accessProof == null) {
            out.put((byte) 0);
        } else {
            out.put((byte) 1);
            this.accessProof.toBytes(out);
        }
        if (this.action == null) {
            out.put((byte) 0);
        } else {
            out.put((byte) 1);
            this.action.toBytes(out);
        }
        if (this.elementKey == null) {
            out.put((byte) 0);
        } else {
            out.put((byte) 1);
            this.elementKey.toBytes(out);
        }
        if (this.parentKey == null) {
            out.put((byte) 0);
        } else {
            out.put((byte) 1);
            this.parentKey.toBytes(out);
        }
        // Nonzero-first test, the mirror of the reader's inverted check; the bytes are the same 1
        // then data, or a single 0.
        if (this.flags != null) {
            out.put((byte) 1);
            // Writes the count in packed form, then each value as a plain int, as the reader
            // expects.
            BinaryCodec.writePackedInt(this.flags.length, out);
            int[] values = this.flags;
            int count = values.length;
            for (int i = 0; i < count; i++) {
                BinaryCodec.writeInt(values[i], out);
            }
        } else {
            out.put((byte) 0);
        }
        if (this.links != null) {
            out.put((byte) 1);
            BinaryCodec.writePackedInt(this.links.length, out);
            SerializedElement[] elements = this.links;
            int count = elements.length;
            for (int i = 0; i < count; i++) {
                // A null entry inside links throws here; only the whole array can be null.
                elements[i].toBytes(out);
            }
        } else {
            out.put((byte) 0);
        }
        // The stamp sits between the links and the end markers, matching the read order.
        if (this.synchronizableId == null) {
            out.put((byte) 0);
        } else {
            out.put((byte) 1);
            this.synchronizableId.toBytes(out);
        }
        if (this.markerEndFirst == null) {
            out.put((byte) 0);
        } else {
            out.put((byte) 1);
            this.markerEndFirst.toBytes(out);
        }
        if (this.markerEndSecond == null) {
            out.put((byte) 0);
        } else {
            out.put((byte) 1);
            this.markerEndSecond.toBytes(out);
        }
    }

    /**
     * The labels are fixed text and do not follow the field names. Null scalar fields print as
     * "null".
     */
    @Override
    public String toString() {
        // Debug dump with one field per line, in wire order.
        String ret = new StringBuilder(String.valueOf(super.toString())).append(
                "\t\taaaaSignatureStartMarker: ").append(this.markerStartFirst).append("\n").toString();
        ret = new StringBuilder(String.valueOf(ret)).append("\t\taaaSignatureStartMarker: ").append(this.markerStartSecond).append("\n")
                .toString();
        ret = new StringBuilder(String.valueOf(ret)).append("\t\taccessproof7: ").append(this.accessProof).append("\n").toString();
        ret = new StringBuilder(String.valueOf(ret)).append("\t\taction6: ").append(this.action).append("\n").toString();
        ret = new StringBuilder(String.valueOf(ret)).append("\t\telementkey1: ").append(this.elementKey).append("\n").toString();
        ret = new StringBuilder(String.valueOf(ret)).append("\t\telementkey2: ").append(this.parentKey).append("\n").toString();
        // A null array prints no line at all, unlike null single fields, so a missing header means
        // the array is null, not empty.
        if (this.flags != null) {
            ret = new StringBuilder(String.valueOf(ret)).append("\t\tint[").append(this.flags.length).append("]:\n").toString();
            int[] values = this.flags;
            int count = values.length;
            for (int i = 0; i < count; i++) {
                int value = values[i];
                ret = new StringBuilder(String.valueOf(ret)).append("\t\t\tvar4: ").append(value).append("\n").toString();
            }
        }
        if (this.links != null) {
            ret = new StringBuilder(String.valueOf(ret)).append("\t\tSingleEncryptedLink[").append(this.links.length).append("]:\n")
                    .toString();
            SerializedElement[] elements = this.links;
            int count = elements.length;
            for (int i = 0; i < count; i++) {
                SerializedElement link = elements[i];
                ret = new StringBuilder(String.valueOf(ret)).append("\t\t\tvar5: ").append(link).append("\n").toString();
            }
        }
        ret = new StringBuilder(String.valueOf(ret)).append("\t\tsynchronizableid3: ").append(this.synchronizableId).append("\n")
                .toString();
        ret = new StringBuilder(String.valueOf(ret)).append("\t\tzzzSignatureEndMarker: ").append(this.markerEndFirst).append("\n")
                .toString();
        // The last line also ends in a newline, so the output always ends with one.
        return new StringBuilder(String.valueOf(ret)).append("\t\tzzzzSignatureEndMarker: ").append(this.markerEndSecond).append("\n")
                .toString();
    }
}
