/*
 * Message of type 54 carrying seven optional sections, each preceded by a presence byte. When
 * reading, 0 means absent and any other value means present; when writing, toBytes uses 1 for
 * present. The constructor and toBytes handle the sections in the same fixed order after the
 * superclass part, and both must change together, or reading will misalign every later section.
 * getMessageType builds its partitioning key from the commit footprint, and contextHolder is set
 * only through handleItem.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

/**
 * Message whose optional sections are enclosed by a start and an end
 * signature marker.
 */

public class SignedEnvelope extends AbstractTypedMessage2 implements ItemListener {
    /**
     * getMessageType passes this to PartitioningKey even when it is null.
     */
    private KeyValueBlock commitFootprint;
    private FriendAffect friendAffect;
    private ItemListContainer actionAffect;
    private AbstractRecord searchAffect;

    private ElementKeyedRecord accessProof;
    private Signature startMarker;
    private Signature endMarker;
    /**
     * Not part of the wire format or of toString, so it is lost when the message is serialized.
     */
    private Approval contextHolder;

    
    @Override
    public byte getType() {
        
        return 54;
    }

    @Override
    public final boolean needsReplicationDecider() {
        
        return true;
    }

    /**
     * Each call replaces the previous approval.
     */
    public void handleItem(ItemArrayMessage child) {
        this.contextHolder = new Approval(child);
    }

    
    @Override
    public PartitioningKey getMessageType() {

        return new PartitioningKey(commitFootprint);
    }

    
    public SignedEnvelope(ByteBuffer buffer) {
        // The superclass reads its own fields first, so the buffer is positioned at the first
        // presence byte afterwards.
        super(buffer);

        assert buffer != null;

        // start marker signature:
        if (buffer.get() == 0) {
            startMarker = null;

        } else {
            startMarker = Signature.read(buffer);
        }

        // access proof:
        if (buffer.get() == 0) {
            accessProof = null;

        } else {
            // The general serializer's result is cast, so data of another type fails here with a
            // ClassCastException.
            accessProof = (ElementKeyedRecord)
                    GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
        }

        // action affect:
        if (buffer.get() == 0) {
            actionAffect = null;

        } else {
            actionAffect = (ItemListContainer)
                    GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
        }

        // commit footprint:
        if (buffer.get() == 0) {
            commitFootprint = null;
        } else {
            // The commit footprint is read with its own deserializer, not with the general
            // serializer used for the other records.
            commitFootprint = KeyValueBlock.deserialize(buffer);
        }

        // friend affect:
        if (buffer.get() == 0) {
            friendAffect = null;

        } else {
            friendAffect = (FriendAffect)
                    GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
        }

        // search affect:
        if (buffer.get() == 0) {
            searchAffect = null;

        } else {
            searchAffect = (AbstractRecord)
                    GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
        }

        // end marker signature:
        if (buffer.get() == 0) {
            endMarker = null;

        } else {
            endMarker = Signature.read(buffer);
        }
    }

    
    @Override
    public void toBytes(ByteBuffer buffer) {
        // Each present section is written only as its own bytes after the flag; the constructor
        // must be able to find where each section ends without a length prefix.
        super.toBytes(buffer);
        
        assert buffer != null;

        // start marker signature:
        if (startMarker == null) {
            buffer.put((byte) 0);

        } else {
            buffer.put((byte) 1);
            startMarker.toBytes(buffer);
        }

        // access proof:
        if (accessProof == null) {
            buffer.put((byte) 0);

        } else {
            buffer.put((byte) 1);
            accessProof.toBytes(buffer);
        }

        // action affect:
        if (actionAffect == null) {
            buffer.put((byte) 0);

        } else {
            buffer.put((byte) 1);
            actionAffect.toBytes(buffer);
        }

        // commit footprint:
        if (commitFootprint == null) {
            buffer.put((byte) 0);

        } else {
            buffer.put((byte) 1);
            commitFootprint.toBytes(buffer);
        }

        // friend affect:
        if (friendAffect == null) {
            buffer.put((byte) 0);

        } else {
            buffer.put((byte) 1);
            friendAffect.toBytes(buffer);
        }

        // search affect:
        if (searchAffect == null) {
            buffer.put((byte) 0);

        } else {
            buffer.put((byte) 1);
            searchAffect.toBytes(buffer);
        }

        // end marker signature:
        if (endMarker == null) {
            buffer.put((byte) 0);

        } else {
            buffer.put((byte) 1);
            endMarker.toBytes(buffer);
        }
    }

    
    @Override
    public String toString() {
        String s = super.toString();
        
        // The labels follow the serialization order of the sections.
        s += "\t\taaaSignatureStartMarker: " + startMarker + "\n";
        s += "\t\taccessproof5: " + accessProof + "\n";
        s += "\t\tactionaffect3: " + actionAffect + "\n";
        s += "\t\tcommitfootprint1: " + commitFootprint + "\n";
        s += "\t\tfriendaffect2: " + friendAffect + "\n";
        s += "\t\tsearchaffect4: " + searchAffect + "\n";
        s += "\t\tzzzSignatureEndMarker: " + endMarker + "\n";
        
        return s;
    }
}
