/*
 * Message of type 34 that bundles a hash key, an element key, a stamp, an access record and start
 * and end signatures. It is partitioned by its element key and flagged as needing a replication
 * decider. The ByteBuffer constructor and toBytes define the wire form: after the superclass part
 * come six null-marked fields in one fixed order, so the two must change together. onAction stores
 * an ApprovalResponse built from an incoming message.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class KeyBundle2 extends AbstractTypedMessage2 implements ItemListener3 {

    private HashKey hashKey;

    private ElementKey elementKey;

    private ElementStamp synchronizableId;

    private ElementKeyedRecord accessProof;

    private Signature signatureStart;

    private Signature signatureEnd;

    /**
     * Set only by onAction, and neither serialized nor printed.
     */
    private ApprovalResponse approvalResponse;

    @Override
    public byte getType() {
        return 34;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }


    public void onAction(final ItemArrayMessage message) {
        approvalResponse = new ApprovalResponse(message);
    }

    @Override
    public PartitioningKey getMessageType() {
        // Builds a new PartitioningKey from elementKey on each call.
        return new PartitioningKey(elementKey);
    }

    public KeyBundle2(final HashKey hashKey, final ElementKey elementKey, final ElementStamp synchronizableId,
                      final ElementKeyedRecord accessProof, final Signature signatureStart) {
        this.hashKey = hashKey;
        this.elementKey = elementKey;
        this.synchronizableId = synchronizableId;
        this.accessProof = accessProof;
        // signatureStart must be non-null because clone is called on it. The end signature starts
        // as the very same cloned object, so after construction both fields share one instance.
        this.signatureStart = signatureStart.clone();
        this.signatureEnd = this.signatureStart;
    }

    public KeyBundle2(final ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        // every field is preceded by a byte that is 0 when the field is null
        final byte nullMarker = buffer.get();
        // Any non-zero marker counts as present, although toBytes writes 1. Fields are read in the
        // order signatureStart, accessProof, elementKey, hashKey, synchronizableId, signatureEnd,
        // matching toBytes.
        if (nullMarker == 0) {
            this.signatureStart = null;
        } else {
            this.signatureStart = Signature.read(buffer);
        }
        final byte nullMarker1 = buffer.get();
        if (nullMarker1 == 0) {
            this.accessProof = null;
        } else {
            this.accessProof = (ElementKeyedRecord) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
        }
        final byte nullMarker2 = buffer.get();
        if (nullMarker2 == 0) {
            this.elementKey = null;
        } else {
            this.elementKey = ElementKey.createFromData(buffer);
        }
        final byte nullMarker3 = buffer.get();
        if (nullMarker3 == 0) {
            this.hashKey = null;
        } else {
            this.hashKey = HashKey.createFromData(buffer);
        }
        final byte nullMarker4 = buffer.get();
        if (nullMarker4 == 0) {
            synchronizableId = null;
        } else {
            synchronizableId = ElementStamp.fromBytes(buffer);
        }
        final byte nullMarker5 = buffer.get();
        if (nullMarker5 == 0) {
            signatureEnd = null;
        } else {
            // Read separately from signatureStart, so after a round trip the two signatures are
            // distinct objects even if they were one before.
            signatureEnd = Signature.read(buffer);
        }
    }

    @Override
    public void toBytes(final ByteBuffer buffer) {
        // The superclass part must come first because the ByteBuffer constructor calls
        // super(buffer) before reading the markers.
        super.toBytes(buffer);
        assert buffer != null;
        if (signatureStart == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            signatureStart.toBytes(buffer);
        }
        if (accessProof == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            accessProof.toBytes(buffer);
        }
        if (elementKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            elementKey.toBytes(buffer);
        }
        if (hashKey == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            hashKey.toBytes(buffer);
        }
        if (synchronizableId == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            synchronizableId.toBytes(buffer);
        }
        if (signatureEnd == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            signatureEnd.toBytes(buffer);
        }
    }

    @Override
    public String toString() {
        // Lists the six fields one per line in wire order, each prefixed by two tabs.
        String s = super.toString();
        s = s + "\t\taaaSignatureStartMarker: " + signatureStart + "\n";
        s = s + "\t\taccessproof4: " + accessProof + "\n";
        s = s + "\t\telementkey2: " + elementKey + "\n";
        s = s + "\t\thashkey1: " + hashKey + "\n";
        s = s + "\t\tsynchronizableid3: " + synchronizableId + "\n";
        s = s + "\t\tzzzSignatureEndMarker: " + signatureEnd + "\n";
        return s;
    }
}
