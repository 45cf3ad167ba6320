/*
 * Message carrying a network address between two signature fields, sent with PartitioningKey.ZERO
 * and a replication decider. After the BaseMessage header they are written and read in the order
 * start signature, address, end signature, each behind a presence byte. A newly built message
 * holds one object in both signature fields, while a decoded one reads each field separately from
 * the buffer. refreshView only replaces the in-memory state record, which is never serialized or
 * printed.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SignedAddressMessage extends BaseMessage implements ReloadListener {

    private NetworkAddress address;

    private Signature signatureStart;

    private Signature signatureEnd;

    private EmptyRecord state;

    /**
     * Both signature fields point to the single object returned by sig.clone().
     */
    public SignedAddressMessage(NetworkAddress tmpAddress, Signature sig) {
        super();
        this.address = tmpAddress;
        this.signatureStart = sig.clone();
        this.signatureEnd = signatureStart;
    }

    @Override
    public byte getType() {
        return (byte) 98;
    }

    /**
     * Returns true, as SignedGroupMessage does.
     */
    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    public void refreshView() {
        this.state = new EmptyRecord();
    }

    @Override
    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }

    /**
     * Field order must match toBytes exactly: start signature, address, end signature. A 0
     * presence byte leaves the field null, and any other value reads it.
     */
    public SignedAddressMessage(ByteBuffer inputBuffer) {
        super(inputBuffer);
        assert inputBuffer != null;
        if (inputBuffer.get() == 0) {
            this.signatureStart = null;
        } else {
            this.signatureStart = Signature.read(inputBuffer);
        }
        if (inputBuffer.get() == 0) {
            this.address = null;
        } else {
            this.address = NetworkAddress.readAddress(inputBuffer);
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
        // The start signature goes first and the end signature last, so the address sits between
        // them in the byte stream.
        if (this.signatureStart == null) {
            outputBuffer.put((byte) 0);
        } else {
            outputBuffer.put((byte) 1);
            this.signatureStart.toBytes(outputBuffer);
        }
        if (this.address == null) {
            outputBuffer.put((byte) 0);
        } else {
            outputBuffer.put((byte) 1);
            this.address.toBytes(outputBuffer);
        }
        if (this.signatureEnd == null) {
            outputBuffer.put((byte) 0);
        } else {
            outputBuffer.put((byte) 1);
            this.signatureEnd.toBytes(outputBuffer);
        }
    }

    public NetworkAddress getAddress() {
        return address;
    }

    /** The signature with the signer's keys (read, the start one only marks the signed region). */
    public Signature getSignature() {
        return signatureEnd;
    }

    @Override
    public String toString() {
        // Prints each field on its own tab-indented line, in wire order.
        String tempResult = super.toString();
        tempResult = new StringBuilder(String.valueOf(tempResult)).append("\t\taaaSignatureStartMarker: ").append(
                this.signatureStart).append("\n").toString();
        tempResult = new StringBuilder(String.valueOf(tempResult)).append("\t\taddress1: ").append(
                this.address).append("\n").toString();
        tempResult = new StringBuilder(String.valueOf(tempResult)).append("\t\tzzzSignatureEndMarker: ").append(
                this.signatureEnd).append("\n").toString();
        return tempResult;
    }

}
