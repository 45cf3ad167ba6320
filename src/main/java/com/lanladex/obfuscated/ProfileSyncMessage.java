package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;
import com.lanladex.common.domain.KeyKey;

import java.nio.ByteBuffer;

/**
 * Signed message of type 28; each field is written as a presence byte, 0 or 1, followed by the
 * field when it is present.
 */
public class ProfileSyncMessage extends BaseMessage implements ResourceReleasable {
    private Signature signature1;
    private KeyKey keykey1;
    private MachineId machineid2;
    private String string3;
    private Signature signature3;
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
            this.signature1 = null;
        else
            this.signature1 = Signature.read(par0);
        i = par0.get();
        if (i == 0)
            this.keykey1 = null;
        else
            this.keykey1 = KeyKey.createFromData(par0);
        i = par0.get();
        if (i == 0)
            this.machineid2 = null;
        else
            this.machineid2 = MachineId.createFromData(par0);
        i = par0.get();
        if (i == 0)
            this.string3 = null;
        else
            this.string3 = BinaryCodec.readUtf16String(par0);
        i = par0.get();
        if (i == 0)
            this.signature3 = null;
        else
            this.signature3 = Signature.read(par0);
    }

    /**
     * Null fields write only the 0 byte.
     */
    @Override
    public void toBytes(ByteBuffer par0) {
        super.toBytes(par0);
        assert par0 != null;
        if (this.signature1 == null)
            par0.put((byte) 0);
        else
        {
            par0.put((byte) 1);
            this.signature1.toBytes(par0);
        }
        if (this.keykey1 == null)
            par0.put((byte) 0);
        else
        {
            par0.put((byte) 1);
            this.keykey1.toBytes(par0);
        }
        if (this.machineid2 == null)
            par0.put((byte) 0);
        else
        {
            par0.put((byte) 1);
            this.machineid2.toBytes(par0);
        }
        if (this.string3 == null)
            par0.put((byte) 0);
        else
        {
            par0.put((byte) 1);
            BinaryCodec.writeUtf16String(this.string3, par0);
        }
        if (this.signature3 == null)
            par0.put((byte) 0);
        else
        {
            par0.put((byte) 1);
            this.signature3.toBytes(par0);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        s = (new StringBuilder(String.valueOf(s))).append("\t\taaaSignatureStartMarker: ").append(this.signature1).append("\n").toString();
        s = (new StringBuilder(String.valueOf(s))).append("\t\tkeykey1: ").append(this.keykey1).append("\n").toString();
        s = (new StringBuilder(String.valueOf(s))).append("\t\tmachineid2: ").append(this.machineid2).append("\n").toString();
        s = (new StringBuilder(String.valueOf(s))).append("\t\tstring3: ").append(this.string3).append("\n").toString();
        s = (new StringBuilder(String.valueOf(s))).append("\t\tzzzSignatureEndMarker: ").append(this.signature3).append("\n").toString();
        return s;
    }
}
