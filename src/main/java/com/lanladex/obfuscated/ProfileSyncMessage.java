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
        return PartitioningKey.ZERO;
    }

    /**
     * Fields must be read in the same order toBytes writes them; any nonzero flag counts as
     * present.
     */
    public ProfileSyncMessage(ByteBuffer par0) {
        super(par0);
        int i;
        assert par0 != null;
        i = par0.get();
        if (i == 0)
            this.startMarker = null;
        else
            this.startMarker = Signature.read(par0);
        i = par0.get();
        if (i == 0)
            this.keyKey = null;
        else
            this.keyKey = KeyKey.createFromData(par0);
        i = par0.get();
        if (i == 0)
            this.machineId = null;
        else
            this.machineId = MachineId.createFromData(par0);
        i = par0.get();
        if (i == 0)
            this.string3 = null;
        else
            this.string3 = BinaryCodec.readUtf16String(par0);
        i = par0.get();
        if (i == 0)
            this.endMarker = null;
        else
            this.endMarker = Signature.read(par0);
    }

    /**
     * Null fields write only the 0 byte.
     */
    @Override
    public void toBytes(ByteBuffer par0) {
        super.toBytes(par0);
        assert par0 != null;
        if (this.startMarker == null)
            par0.put((byte) 0);
        else
        {
            par0.put((byte) 1);
            this.startMarker.toBytes(par0);
        }
        if (this.keyKey == null)
            par0.put((byte) 0);
        else
        {
            par0.put((byte) 1);
            this.keyKey.toBytes(par0);
        }
        if (this.machineId == null)
            par0.put((byte) 0);
        else
        {
            par0.put((byte) 1);
            this.machineId.toBytes(par0);
        }
        if (this.string3 == null)
            par0.put((byte) 0);
        else
        {
            par0.put((byte) 1);
            BinaryCodec.writeUtf16String(this.string3, par0);
        }
        if (this.endMarker == null)
            par0.put((byte) 0);
        else
        {
            par0.put((byte) 1);
            this.endMarker.toBytes(par0);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        s = (new StringBuilder(String.valueOf(s))).append("\t\taaaSignatureStartMarker: ").append(this.startMarker).append("\n").toString();
        s = (new StringBuilder(String.valueOf(s))).append("\t\tkeykey1: ").append(this.keyKey).append("\n").toString();
        s = (new StringBuilder(String.valueOf(s))).append("\t\tmachineid2: ").append(this.machineId).append("\n").toString();
        s = (new StringBuilder(String.valueOf(s))).append("\t\tstring3: ").append(this.string3).append("\n").toString();
        s = (new StringBuilder(String.valueOf(s))).append("\t\tzzzSignatureEndMarker: ").append(this.endMarker).append("\n").toString();
        return s;
    }
}
