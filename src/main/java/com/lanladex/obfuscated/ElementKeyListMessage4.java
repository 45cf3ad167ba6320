/*
 * Binary message, type 14, carrying an optional start signature, an optional ElementKey array, an
 * optional MachineId and an optional end signature. The ByteBuffer constructor decodes these after
 * the base fields in exactly that order, and toBytes writes them in the same order with a presence
 * byte before each, so the two methods must change together. handleResult stores its three
 * arguments in a ResultContext, which the byte format neither writes nor reads.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;
import com.lanladex.common.domain.ElementKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ElementKeyListMessage4 extends BaseMessage implements QuotaResultListener {
    private ElementKey[] elementKeys;
    private MachineId machineId;
    private Signature startSignature;
    private Signature endSignature;
    private ResultContext context;

    @Override
    public byte getType() {
        return 14;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    public void handleResult(QuotaInfo info, PendingList[] candidates, MachineInfoMessage2 msg) {
        context = new ResultContext(info, candidates, msg);
    }

    @Override
    public PartitioningKey getMessageType() {
        // Always partitions under PartitioningKey.ZERO, whatever the content.
        return PartitioningKey.ZERO;
    }

    public ElementKeyListMessage4(ByteBuffer buff) {
        super(buff);
        assert buff != null;

        // aaaSignatureStartMarker: Signature
        boolean hasStartSignature = buff.get() != 0x00;
        if (!hasStartSignature) {
            this.startSignature = null;
        } else {
            this.startSignature = Signature.read(buff);
        }
        // ElementKey[]
        boolean hasElementKeys = buff.get() != 0x00;
        if (!hasElementKeys) {
            this.elementKeys = null;
        } else {
            int elementKeyLength = BinaryCodec.readPackedInt(buff);
            // Checks the count against the remaining bytes before allocating. A negative count, or
            // one larger than the bytes left, throws BufferUnderflowException instead of creating
            // an array of that size.
            if (elementKeyLength < 0 || elementKeyLength > buff.remaining()) {
                throw new BufferUnderflowException();
            }
            this.elementKeys = new ElementKey[elementKeyLength];
            for (int i = 0; i < elementKeyLength; i++) {
                // Keys are read back to back with no per-key length, so each createFromData call
                // must consume exactly its own key's bytes.
                this.elementKeys[i] = ElementKey.createFromData(buff);
            }
        }
        // machineid2: MachineId
        boolean hasMachineId = buff.get() != 0x00;
        if (!hasMachineId) {
            this.machineId = null;
        } else {
            this.machineId = MachineId.createFromData(buff);
        }
        // zzzSignatureEndMarker: Signature
        boolean hasEndSignature = buff.get() != 0x00;
        if (!hasEndSignature) {
            this.endSignature = null;
        } else {
            this.endSignature = Signature.read(buff);
        }
    }

    @Override
    public void toBytes(ByteBuffer buff) {
        super.toBytes(buff);
        assert buff != null;

        // aaaSignatureStartMarker: Signature
        if (this.startSignature == null) {
            buff.put((byte) 0x00);
        } else {
            buff.put((byte) 0x01);
            this.startSignature.toBytes(buff);
        }
        // ElementKey[]
        if (this.elementKeys != null) {
            buff.put((byte) 0x01);
            // Example: three keys are written as 0x01, then the packed value 3, then the three
            // keys.
            BinaryCodec.writePackedInt(this.elementKeys.length, buff);
            for (ElementKey rem : this.elementKeys) {
                rem.toBytes(buff);
            }
        } else {
            buff.put((byte) 0x00);
        }
        // machineid2: MachineId
        if (this.machineId == null) {
            buff.put((byte) 0x00);
        } else {
            buff.put((byte) 0x01);
            this.machineId.toBytes(buff);
        }
        // zzzSignatureEndMarker: Signature
        if (this.endSignature == null) {
            buff.put((byte) 0x00);
        } else {
            buff.put((byte) 0x01);
            this.endSignature.toBytes(buff);
        }
    }

    @Override
    public String toString() {
        String builder = super.toString();
        // aaaSignatureStartMarker: Signature
        builder += new StringBuilder("\t\taaaSignatureStartMarker: ").append(this.startSignature).append("\n").toString();
        // ElementKey[]
        if (this.elementKeys != null) {
            builder += new StringBuilder("\t\tElementKey[").append(this.elementKeys.length).append("]:\n").toString();
            for (ElementKey rem : this.elementKeys) {
                builder += new StringBuilder("\t\t\tvar2: ").append(rem).append("\n").toString();
            }
        }
        // machineid2: MachineId
        builder += new StringBuilder("\t\tmachineid2: ").append(this.machineId).append("\n").toString();
        // zzzSignatureEndMarker: Signature
        builder += new StringBuilder("\t\tzzzSignatureEndMarker: ").append(this.endSignature).append("\n").toString();
        return builder;
    }
}
