package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * A message including keys.
 */
public class KeyedMessage2 extends AbstractRecordType implements KeyPairReceiver {
    /** Content of the message */
    private AsymmetricKeyPairMessage keyedPayload;

    public KeyedMessage2() {}

    /**
     * @see RecordType
     */
    @Override
    public byte getType() {
        return 34;
    }

    /**
     * @see RecordType
     */
    @Override
    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }
    
    /**
     * @see RecordType
     */
    @Override
    public final boolean needsReplicationDecider() {
        return false;
    }

    /**
     * Set the keys of the payload.
     * 
     * @param inKey The inner key
     * @param outKey The outer key
     */
    public void onKeyPair(VersionedPrivateKey inKey, VerifyingKey outKey) {
        keyedPayload = new AsymmetricKeyPairMessage(inKey, outKey);
    }

    public KeyedMessage2(ByteBuffer b) {
        super(b);
        assert (b != null);
    }

    @Override
    public void toBytes(ByteBuffer b) {
        super.toBytes(b);

        assert (b != null);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
