/*
 * Carries an element key, its parent key, a hash key and an access proof between a start signature
 * and an end signature, and is partitioned by element key. Every field is optional: toBytes writes
 * a presence byte, 0 for absent or 1 followed by the value, and the buffer constructor reads them
 * in the same fixed order. onEvent keeps only the latest query, wrapped in an ApprovalMessage8.
 * needsReplicationDecider is final and returns true.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class SignedElementRecord3 extends AbstractTypedMessage2 implements RemoteEventListener2 {

    private HashKey hashKey;
    private ElementKey elementKey;
    private ElementKey parentKey;
    private ElementKeyedRecord accessProof;
    private Signature startSignature;
    private Signature endSignature;

    /**
     * Held only in memory: neither toBytes nor the buffer constructor touches it, so a decoded
     * record starts with it null.
     */
    private ApprovalMessage8 context;

    @Override
    public byte getType() {
        return 28;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    /**
     * Wraps the query in an ApprovalMessage8 and keeps only the latest one.
     */
    public void onEvent(ItemArrayMessage replicaQuery) {
        context = new ApprovalMessage8(replicaQuery);
    }

    @Override
    public PartitioningKey getMessageType() {
        // A record without an element key passes null to PartitioningKey.
        return new PartitioningKey(elementKey);
    }


    public SignedElementRecord3(ByteBuffer z_buffer) {
        super(z_buffer);
        assert z_buffer != null;
        // The read order must mirror toBytes exactly: start signature, access proof, element key,
        // parent key, hash key, end signature. Any nonzero presence byte counts as present.
        if (z_buffer.get() == 0) {
            this.startSignature = null;
        } else {
            this.startSignature = Signature.read(z_buffer);
        }
        if (z_buffer.get() == 0) {
            accessProof = null;
        } else {
            // The access proof is read through the general serializer but written by its own
            // toBytes, so those two formats must match.
            accessProof = (ElementKeyedRecord) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(z_buffer);
        }
        if (z_buffer.get() == 0) {
            elementKey = null;
        } else {
            elementKey = ElementKey.createFromData(z_buffer);
        }
        if (z_buffer.get() == 0) {
            parentKey = null;
        } else {
            parentKey = ElementKey.createFromData(z_buffer);
        }
        if (z_buffer.get() == 0) {
            hashKey = null;
        } else {
            hashKey = HashKey.createFromData(z_buffer);
        }
        if (z_buffer.get() == 0) {
            endSignature = null;
        } else {
            endSignature = Signature.read(z_buffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer z_buffer) {
        // The superclass data comes first because the buffer constructor reads it before the
        // presence bytes.
        super.toBytes(z_buffer);
        assert z_buffer != null;
        if (startSignature == null) {
            z_buffer.put((byte) 0);
        } else {
            // Example: with only elementKey set, the bytes after the superclass data are 0, 0, 1,
            // the key bytes, 0, 0, 0.
            z_buffer.put((byte) 1);
            startSignature.toBytes(z_buffer);
        }
        if (accessProof == null) {
            z_buffer.put((byte) 0);
        } else {
            z_buffer.put((byte) 1);
            accessProof.toBytes(z_buffer);
        }
        if (elementKey == null) {
            z_buffer.put((byte) 0);
        } else {
            z_buffer.put((byte) 1);
            elementKey.toBytes(z_buffer);
        }
        if (parentKey == null) {
            z_buffer.put((byte) 0);
        } else {
            z_buffer.put((byte) 1);
            parentKey.toBytes(z_buffer);
        }
        if (hashKey == null) {
            z_buffer.put((byte) 0);
        } else {
            z_buffer.put((byte) 1);
            hashKey.toBytes(z_buffer);
        }
        if (endSignature == null) {
            z_buffer.put((byte) 0);
        } else {
            z_buffer.put((byte) 1);
            endSignature.toBytes(z_buffer);
        }
    }

    @Override
    public String toString() {
        // One tab-indented line for each field, in serialized order; the labels do not match the
        // field names.
        String text = super.toString();
        text += new StringBuilder().append("\t\t").append("aaaSignatureStartMarker: ").append(startSignature).toString() + '\n';
        text += new StringBuilder().append("\t\t").append("accessproof4: ").append(accessProof).toString() + '\n';
        text += new StringBuilder().append("\t\t").append("elementkey2: ").append(elementKey).toString() + '\n';
        text += new StringBuilder().append("\t\t").append("elementkey3: ").append(parentKey).toString() + '\n';
        text += new StringBuilder().append("\t\t").append("hashkey1: ").append(hashKey).toString() + '\n';
        text += new StringBuilder().append("\t\t").append("zzzSignatureEndMarker: ").append(endSignature).toString() + '\n';
        return text;
    }
}
