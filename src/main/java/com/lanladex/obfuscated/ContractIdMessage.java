/*
 * Message of type 50 that carries an optional product key; after the base fields it is written as
 * a presence byte, 0 for absent and 1 for present, followed by the key. The ByteBuffer constructor
 * reads that layout back in the same order toBytes writes it. Details stored by onRemoteEvent are
 * neither written nor printed.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ContractIdMessage extends BaseMessage implements
RemoteEventListener {

    private ProductKey contractId;
    private DeviceNameMessage2 details;

    public ContractIdMessage(ProductKey contractId) {
        this.contractId = contractId;
    }

    @Override
    public byte getType() {
        return 50;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return false;
    }

    public void onRemoteEvent(int type, long deviceId, VersionedFileName eventCounter,
        String message, String username) {
        details = new DeviceNameMessage2(type, deviceId, eventCounter, message,
            username);
    }

    @Override
    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }

    public ContractIdMessage(ByteBuffer in) {

        super(in);
        assert in != null;

        byte status = in.get();
        // Any nonzero flag is read as present, so a key is expected to follow.
        if (status == 0) {
            contractId = null;
        } else {
            contractId = ProductKey.readFrom(in);
        }
    }

    @Override
    public void toBytes(ByteBuffer out) {

        super.toBytes(out);
        assert out != null;

        if (contractId == null) {
            out.put((byte) 0);
        } else {
            out.put((byte) 1);
            contractId.toBytes(out);
        }
    }

    @Override
    public String toString() {
        String ancestor = super.toString();
        return ancestor + "\t\tcontractid1: " + contractId + "\n";
    }
}
