/*
 * Message carrying group information and the group owner's verifying key between two signature
 * fields, sent with PartitioningKey.ZERO and a replication decider. After the BaseMessage header
 * the wire holds the start signature, the verifying key, the group info and the end signature,
 * each behind a presence byte. The group info is written by its own toBytes and read back through
 * the general serializer. tick only replaces the in-memory state, which is never serialized or
 * printed.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class SignedGroupMessage extends BaseMessage implements Tickable {

    private GroupElement groupInfo;

    private VerifyingKey publicKey;

    private Signature signatureStart;

    private Signature signatureEnd;

    private TickMessage state;

    /**
     * Both signature fields point to the single object returned by sig.clone().
     */
    public SignedGroupMessage(GroupElement tmpGroupInfo, VerifyingKey tmpPublicKey, Signature sig) {
        super();
        this.groupInfo = tmpGroupInfo;
        this.publicKey = tmpPublicKey;
        this.signatureStart = sig.clone();
        this.signatureEnd = signatureStart;
    }

    @Override
    public byte getType() {
        return (byte) 60;
    }

    /** The group: its key, the key of the user who creates it, its name. */
    public GroupElement getGroupInfo() {
        return groupInfo;
    }

    /** The group owner's public key. */
    public VerifyingKey getPublicKey() {
        return publicKey;
    }

    /**
     * Returns true, as SignedAddressMessage does.
     */
    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    public void tick() {
        this.state = new TickMessage();
    }

    @Override
    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }

    /**
     * Reads in exactly the order toBytes writes. A 0 presence byte leaves the field null, and any
     * other value reads the field.
     */
    public SignedGroupMessage(ByteBuffer inputBuffer) {
        super(inputBuffer);
        assert inputBuffer != null;
        if (inputBuffer.get() == 0) {
            this.signatureStart = null;
        } else {
            this.signatureStart = Signature.read(inputBuffer);
        }
        if (inputBuffer.get() == 0) {
            this.publicKey = null;
        } else {
            this.publicKey = VerifyingKey.readVerifyingKey(inputBuffer);
        }
        if (inputBuffer.get() == 0) {
            this.groupInfo = null;
        } else {
            // The serializer's result is cast to GroupElement, so any other type in the stream
            // throws ClassCastException here.
            this.groupInfo = (GroupElement) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(
                    inputBuffer);
        }
        if (inputBuffer.get() == 0) {
            this.signatureEnd = null;
        } else {
            this.signatureEnd = Signature.read(inputBuffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer outputBuffer) {
        super.toBytes(outputBuffer);
        assert outputBuffer != null;
        // The start signature goes first and the end signature last, bracketing the key and the
        // group info.
        if (this.signatureStart == null) {
            outputBuffer.put((byte) 0);
        } else {
            outputBuffer.put((byte) 1);
            this.signatureStart.toBytes(outputBuffer);
        }
        if (this.publicKey == null) {
            outputBuffer.put((byte) 0);
        } else {
            outputBuffer.put((byte) 1);
            this.publicKey.toBytes(outputBuffer);
        }
        if (this.groupInfo == null) {
            outputBuffer.put((byte) 0);
        } else {
            outputBuffer.put((byte) 1);
            this.groupInfo.toBytes(outputBuffer);
        }
        if (this.signatureEnd == null) {
            outputBuffer.put((byte) 0);
        } else {
            outputBuffer.put((byte) 1);
            this.signatureEnd.toBytes(outputBuffer);
        }
    }

    @Override
    public String toString() {
        // Prints each field on its own tab-indented line, in wire order.
        String tempResult = super.toString();
        tempResult = new StringBuilder(String.valueOf(tempResult)).append("\t\taaaSignatureStartMarker: ").append(
                this.signatureStart).append("\n").toString();
        tempResult = new StringBuilder(String.valueOf(tempResult)).append("\t\tasymmetricpublickey2: ").append(
                this.publicKey).append("\n").toString();
        tempResult = new StringBuilder(String.valueOf(tempResult)).append("\t\tgroupinfo1: ").append(this.groupInfo)
                .append("\n").toString();
        tempResult = new StringBuilder(String.valueOf(tempResult)).append("\t\tzzzSignatureEndMarker: ").append(
                this.signatureEnd).append("\n").toString();
        return tempResult;
    }

}
