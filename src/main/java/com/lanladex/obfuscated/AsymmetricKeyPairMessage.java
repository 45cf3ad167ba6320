/*
 * Carries an optional private key and an optional verifying key as one sequenced message. toBytes
 * writes it and the ByteBuffer constructor rebuilds it, and process hands both keys to a
 * KeyPairReceiver. On the wire each key follows the SequencedMessage header as a presence byte and
 * then, only when that byte is 1, the key's own encoding.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class AsymmetricKeyPairMessage extends SequencedMessage {

    private VersionedPrivateKey privateKey;

    private VerifyingKey publicKey;

    public AsymmetricKeyPairMessage(VersionedPrivateKey tmpPrivateKey, VerifyingKey tmpPublicKey) {
        super();
        this.privateKey = tmpPrivateKey;
        this.publicKey = tmpPublicKey;
    }

    /**
     * The connection object must be a KeyPairReceiver or the cast throws ClassCastException;
     * either key passed on may be null.
     */
    @Override
    public void process(Object conn) {
        ((KeyPairReceiver) conn).onKeyPair(this.privateKey, this.publicKey);
    }

    @Override
    public byte getType() {
        return (byte) 35;
    }

    /**
     * Reads in the order toBytes writes, private key then verifying key, after the base class has
     * consumed its header; any nonzero presence byte counts as present.
     */
    public AsymmetricKeyPairMessage(ByteBuffer inputBuffer) {
        super(inputBuffer);
        assert inputBuffer != null;
        if (inputBuffer.get() == 0) {
            this.privateKey = null;
        } else {
            this.privateKey = VersionedPrivateKey.fromBuffer(inputBuffer);
        }
        if (inputBuffer.get() == 0) {
            this.publicKey = null;
        } else {
            this.publicKey = VerifyingKey.readVerifyingKey(inputBuffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer outputBuffer) {
        super.toBytes(outputBuffer);
        assert outputBuffer != null;
        if (this.privateKey == null) {
            outputBuffer.put((byte) 0);
        } else {
            outputBuffer.put((byte) 1);
            this.privateKey.toBytes(outputBuffer);
        }
        if (this.publicKey == null) {
            outputBuffer.put((byte) 0);
        } else {
            outputBuffer.put((byte) 1);
            this.publicKey.toBytes(outputBuffer);
        }
    }

    @Override
    public String toString() {
        String tempResult = super.toString();
        tempResult = new StringBuilder(String.valueOf(tempResult)).append("\t\tasymmetricprivatekey0: ").append(
                this.privateKey).append("\n").toString();
        tempResult = new StringBuilder(String.valueOf(tempResult)).append("\t\tasymmetricpublickey1: ").append(
                this.publicKey).append("\n").toString();
        return tempResult;
    }

}
