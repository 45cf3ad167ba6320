/*
 * A message with type code 58 that carries seven optional fields and moves them to and from a
 * ByteBuffer in one fixed order: startMarker, accessProof, actionAffect, commitFootprint,
 * friendAffect, memberInfo, endMarker. The constructor and toBytes must keep that order in step,
 * each reading or writing the superclass bytes first. getMessageType builds a partitioning key
 * from commitFootprint. notifyChanged replaces the auxiliary message.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class SecurityRecord extends AbstractTypedMessage2 implements RecordContract {
    private KeyValueBlock commitFootprint;
    private EncryptedKeyBlock memberInfo;
    private FriendAffect friendAffect;
    private ItemListContainer actionAffect;
    private ElementKeyedRecord accessProof;

    /**
     * The two signatures sit at the ends of the encoding, so startMarker is read and written first
     * and endMarker last.
     */
    private Signature startMarker;
    private Signature endMarker;
    /**
     * Neither the constructor nor toBytes touches this field; only notifyChanged sets it.
     */
    private ReleaseMessage auxiliary;

    @Override
    public byte getType() {
        return 58;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    public void notifyChanged() {
        // Each call drops the previous ReleaseMessage and makes a new one.
        auxiliary = new ReleaseMessage();
    }

    @Override
    public PartitioningKey getMessageType() {
        // A record whose commitFootprint was decoded from a zero presence byte passes null to the
        // key.
        return new PartitioningKey(commitFootprint);
    }

    // Each field is preceded by a presence byte: 0 means null, anything else means a value follows.
    public SecurityRecord(ByteBuffer buffer) {
        // The superclass reads its own bytes first, which leaves the buffer at the first presence
        // byte.
        super(buffer);
        assert (buffer != null);
        if (buffer.get() == (byte)0) {
            startMarker = null;
        } else {
            startMarker = Signature.read(buffer);
        }

        if (buffer.get() == (byte)0) {
            accessProof = null;
        } else {
            // The shared serializer decides the concrete type, and the cast then throws
            // ClassCastException if the decoded object is not an ElementKeyedRecord.
            accessProof = (ElementKeyedRecord) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
        }

        if (buffer.get() == (byte)0) {
            actionAffect = null;
        } else {
            actionAffect = (ItemListContainer) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
        }

        if (buffer.get() == (byte)0) {
            commitFootprint = null;
        } else {
            commitFootprint = KeyValueBlock.deserialize(buffer);
        }

        if (buffer.get() == (byte)0) {
            friendAffect = null;
        } else {
            friendAffect = (FriendAffect) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
        }

        if (buffer.get() == (byte)0) {
            memberInfo = null;
        } else {
            memberInfo = EncryptedKeyBlock.fromBytes(buffer);
        }

        if (buffer.get() == (byte)0) {
            endMarker = null;
        } else {
            endMarker = Signature.read(buffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        // The superclass bytes go first to match the order in which the constructor reads them.
        super.toBytes(buffer);
        assert (buffer != null);
        // For example, if only commitFootprint is set, the fields emit 0, 0, 0, 1, the footprint
        // bytes, then 0, 0, 0.
        if (startMarker == null) {
            buffer.put((byte)0);
        } else {
            // The writer always uses 1, although the reader accepts any nonzero byte as present.
            buffer.put((byte)1);
            startMarker.toBytes(buffer);
        }

        if (accessProof == null) {
            buffer.put((byte)0);
        } else {
            buffer.put((byte)1);
            accessProof.toBytes(buffer);
        }

        if (actionAffect == null) {
            buffer.put((byte)0);
        } else {
            buffer.put((byte)1);
            actionAffect.toBytes(buffer);
        }

        if (commitFootprint == null) {
            buffer.put((byte)0);
        } else {
            buffer.put((byte)1);
            commitFootprint.toBytes(buffer);
        }

        if (friendAffect == null) {
            buffer.put((byte)0);
        } else {
            buffer.put((byte)1);
            friendAffect.toBytes(buffer);
        }

        if (memberInfo == null) {
            buffer.put((byte)0);
        } else {
            buffer.put((byte)1);
            memberInfo.toBytes(buffer);
        }

        if (endMarker == null) {
            buffer.put((byte)0);
        } else {
            buffer.put((byte)1);
            endMarker.toBytes(buffer);
        }
    }

    @Override
    public String toString() {
        // Each field goes on its own tab-indented line after the superclass text, and null fields
        // print as "null".
        String aux = super.toString();
        aux = aux + "\t\taaaSignatureStartMarker: " + startMarker + "\n";
        aux = aux + "\t\taccessproof5: " + accessProof + "\n";
        aux = aux + "\t\tactionaffect4: " + actionAffect + "\n";
        aux = aux + "\t\tcommitfootprint1: " + commitFootprint + "\n";
        aux = aux + "\t\tfriendaffect3: " + friendAffect + "\n";
        aux = aux + "\t\tmemberinfo2: " + memberInfo + "\n";
        aux = aux + "\t\tzzzSignatureEndMarker: " + endMarker + "\n";
        return aux;
    }
}
