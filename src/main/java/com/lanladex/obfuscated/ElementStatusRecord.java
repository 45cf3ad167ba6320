package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

/**
 * Signed request of type 60 that transfers an encrypted key for a footprint, with the friend
 * affect, the agreement and an access proof; the reply is an ApprovalMessage2 (type 61) that hands
 * the approval to the ErrorListener of the call.
 */
public class ElementStatusRecord extends AbstractTypedMessage2 implements ErrorListener {

    private KeyValueBlock footprint;

    private EncryptedKeyBlock key;

    private FriendAffect affect;

    private ItemListContainer agreement;

    private ElementKeyedRecord accessProof;

    private ApprovalMessage2 context;

    private Signature startSignature;

    private Signature endSignature;

    public ElementStatusRecord(KeyValueBlock footprint, EncryptedKeyBlock key, FriendAffect affect,
            ItemListContainer agreement, ElementKeyedRecord accessProof, Signature signature) {
        this.footprint = footprint;
        this.key = key;
        this.affect = affect;
        this.agreement = agreement;
        this.accessProof = accessProof;
        // Both markers refer to the same cloned signature until a deserialized instance supplies
        // separate ones.
        startSignature = signature.clone();
        endSignature = startSignature;
    }

    @Override
    public byte getType() {
        return 60;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    public void handleApproval(ItemArrayMessage approval) {
        context = new ApprovalMessage2(approval);
    }

    @Override
    public PartitioningKey getMessageType() {
        return new PartitioningKey(footprint);
    }

    /**
     * After the superclass fields, each field follows a presence byte, where 0 means null, in the
     * order start signature, proof, footprint, key, affect, agreement, end signature. This order
     * must match toBytes.
     */
    public ElementStatusRecord(ByteBuffer data) {
        super(data);
        assert data != null;
        if (data.get() == 0) {
            startSignature = null;
        } else {
            startSignature = Signature.read(data);
        }
        if (data.get() == 0) {
            accessProof = null;
        } else {
            accessProof = (ElementKeyedRecord) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(data);
        }
        if (data.get() == 0) {
            footprint = null;
        } else {
            footprint = KeyValueBlock.deserialize(data);
        }
        if (data.get() == 0) {
            key = null;
        } else {
            key = EncryptedKeyBlock.fromBytes(data);
        }
        if (data.get() == 0) {
            affect = null;
        } else {
            affect = (FriendAffect) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(data);
        }
        if (data.get() == 0) {
            agreement = null;
        } else {
            agreement = (ItemListContainer) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(data);
        }
        if (data.get() == 0) {
            endSignature = null;
        } else {
            endSignature = Signature.read(data);
        }
    }

    @Override
    public void toBytes(ByteBuffer data) {
        super.toBytes(data);
        assert data != null;
        if (startSignature == null) {
            data.put((byte) 0);
        } else {
            data.put((byte) 1);
            startSignature.toBytes(data);
        }
        if (accessProof == null) {
            data.put((byte) 0);
        } else {
            data.put((byte) 1);
            accessProof.toBytes(data);
        }
        if (footprint == null) {
            data.put((byte) 0);
        } else {
            data.put((byte) 1);
            footprint.toBytes(data);
        }
        if (key == null) {
            data.put((byte) 0);
        } else {
            data.put((byte) 1);
            key.toBytes(data);
        }
        if (affect == null) {
            data.put((byte) 0);
        } else {
            data.put((byte) 1);
            affect.toBytes(data);
        }
        if (agreement == null) {
            data.put((byte) 0);
        } else {
            data.put((byte) 1);
            agreement.toBytes(data);
        }
        if (endSignature == null) {
            data.put((byte) 0);
        } else {
            data.put((byte) 1);
            endSignature.toBytes(data);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        s += "\t\taaaSignatureStartMarker: " + this.startSignature + "\n";
        s += "\t\taccessproof: " + this.accessProof + "\n";
        s += "\t\tfootprint: " + this.footprint + "\n";
        s += "\t\tkey: " + this.key + "\n";
        s += "\t\taffect: " + this.affect + "\n";
        s += "\t\tagreement: " + this.agreement + "\n";
        s += "\t\tzzzSignatureEndMarker: " + this.endSignature + "\n";
        return s;
    }
}
