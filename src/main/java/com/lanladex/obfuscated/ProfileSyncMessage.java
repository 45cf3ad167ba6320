/*
 * Serializes five optional fields, two signatures, a key, a machine id and a string, after the
 * base message's data. The buffer constructor reads them in the fixed order toBytes writes them,
 * each behind a presence byte. release swaps the attached ExtraInfoMessage for a new empty one,
 * and that message is neither read nor written here. toString appends one tab-indented line per
 * field.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;
import com.lanladex.common.domain.KeyKey;

import java.nio.ByteBuffer;

/**
 * Signed message of type 28; each field is written as a presence byte, 0 or 1, followed by the
 * field when it is present.
 */
public class ProfileSyncMessage extends BaseMessage implements ResourceReleasable {
    private Signature startMarker;
    private KeyKey keyKey;
    private MachineId machineId;
    private String string3;
    private Signature endMarker;
    private ExtraInfoMessage extrainfomessage;

    @Override
    public byte getType() {
        return (byte) 28;
    }

    @Override
    public final boolean needsReplicationDecider() {
        // Final and always true, so no subclass can turn the replication decider off.
        return true;
    }

    /**
     * Replaces the attached ExtraInfoMessage with a fresh, empty one.
     */
    public void release() {
        this.extrainfomessage = new ExtraInfoMessage();
    }

    @Override
    public PartitioningKey getMessageType() {
        // Every instance reports the same partitioning key.
        return PartitioningKey.ZERO;
    }

    /**
     * Fields must be read in the same order toBytes writes them; any nonzero flag counts as
     * present.
     */
    public ProfileSyncMessage(ByteBuffer buffer) {
        // super(buffer) runs first, so the first presence byte read here is the one after the base
        // fields.
        super(buffer);
        int i;
        assert buffer != null;
        // get() returns a signed byte widened to int, so a flag written as 0xFF reads as -1 and
        // still counts as present.
        i = buffer.get();
        if (i == 0)
            this.startMarker = null;
        else
            this.startMarker = Signature.read(buffer);
        i = buffer.get();
        if (i == 0)
            this.keyKey = null;
        else
            this.keyKey = KeyKey.createFromData(buffer);
        i = buffer.get();
        if (i == 0)
            this.machineId = null;
        else
            this.machineId = MachineId.createFromData(buffer);
        i = buffer.get();
        if (i == 0)
            this.string3 = null;
        else
            this.string3 = BinaryCodec.readUtf16String(buffer);
        i = buffer.get();
        if (i == 0)
            this.endMarker = null;
        else
            this.endMarker = Signature.read(buffer);
    }

    /**
     * Null fields write only the 0 byte.
     */
    @Override
    public void toBytes(ByteBuffer buffer) {
        // Base fields go first, then each flag and field in constructor order; reordering either
        // side misreads every later field.
        super.toBytes(buffer);
        assert buffer != null;
        if (this.startMarker == null)
            buffer.put((byte) 0);
        else
        {
            // A present field costs one flag byte plus its encoding, so a message with all five
            // fields null adds exactly five bytes here.
            buffer.put((byte) 1);
            this.startMarker.toBytes(buffer);
        }
        if (this.keyKey == null)
            buffer.put((byte) 0);
        else
        {
            buffer.put((byte) 1);
            this.keyKey.toBytes(buffer);
        }
        if (this.machineId == null)
            buffer.put((byte) 0);
        else
        {
            buffer.put((byte) 1);
            this.machineId.toBytes(buffer);
        }
        if (this.string3 == null)
            buffer.put((byte) 0);
        else
        {
            buffer.put((byte) 1);
            BinaryCodec.writeUtf16String(this.string3, buffer);
        }
        if (this.endMarker == null)
            buffer.put((byte) 0);
        else
        {
            buffer.put((byte) 1);
            this.endMarker.toBytes(buffer);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        // A null field prints as the text null through StringBuilder.append.
        s = (new StringBuilder(String.valueOf(s))).append("\t\taaaSignatureStartMarker: ").append(this.startMarker).append("\n").toString();
        s = (new StringBuilder(String.valueOf(s))).append("\t\tkeykey1: ").append(this.keyKey).append("\n").toString();
        s = (new StringBuilder(String.valueOf(s))).append("\t\tmachineid2: ").append(this.machineId).append("\n").toString();
        s = (new StringBuilder(String.valueOf(s))).append("\t\tstring3: ").append(this.string3).append("\n").toString();
        s = (new StringBuilder(String.valueOf(s))).append("\t\tzzzSignatureEndMarker: ").append(this.endMarker).append("\n").toString();
        return s;
    }
}
