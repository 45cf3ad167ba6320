/*
 * Message carrying a flags byte between an optional start signature and an optional end signature.
 * Each signature is written as a presence byte followed, when present, by the signature; the
 * byte-buffer constructor reads back exactly the layout that toBytes writes after the base
 * message. It reports message type ZERO and type code 46, and always asks for a replication
 * decider.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SignatureMarkerRecord2 extends BaseMessage implements RefreshListener4
{
    private byte flags;
    
    private Signature signatureStart;

    private Signature signatureEnd;

    /**
     * Replaced with a fresh SignalMessage on each refresh.
     */
    private SignalMessage signatureCache;
    
    public SignatureMarkerRecord2(byte flagByte, Signature signatureMarker)
    {
        flags = flagByte;
        // The marker is cloned once and that one copy serves as both start and end, so the two
        // fields refer to the same object.
        this.signatureStart = signatureMarker.clone();
        signatureEnd = this.signatureStart;
        
    }
    
    

    /**
     * The signature written after the flags, which carries the signer's key.
     */
    public Signature getSignature()
    {
        return signatureEnd;
    }

    public byte getFlags()
    {
        return flags;
    }

    @Override
    public PartitioningKey getMessageType()
    {
        return PartitioningKey.ZERO;
    }



    @Override
    public byte getType()
    {
        return 46;
    }


    public SignatureMarkerRecord2(ByteBuffer signal)
    {
        super(signal);

        assert signal != null;

        // A zero presence byte means no signature follows; any other value means one does.
        if (signal.get() == (byte) 0)
            this.signatureStart = null;
        else 
        {
            this.signatureStart = Signature.read(signal);
        }
        
        // The flags sit between the two signatures, matching the order written by toBytes.
        flags = BinaryCodec.readByte(signal);
        
        if (signal.get() == (byte) 0)
            this.signatureEnd = null;
        else 
        {
            this.signatureEnd = Signature.read(signal);
        }
        
    }
 

    @Override
    public final boolean needsReplicationDecider()
    {
        return true;
    }

    @Override
    public void toBytes(ByteBuffer buffer)
    {
        super.toBytes(buffer);

        assert buffer != null;

        if (this.signatureStart == null) 
        {
            buffer.put((byte) 0);
        } 
        else 
        {
            buffer.put((byte) 1);
            signatureStart.toBytes(buffer);
        }
        
        BinaryCodec.writeByte(flags, buffer);
        
        if (this.signatureEnd == null) 
        {
            buffer.put((byte) 0);
        } 
        else 
        {
            buffer.put((byte) 1);
            signatureEnd.toBytes(buffer);
        } 
    }
 

    @Override
    public String toString()
    {
        String s = super.toString();
        
        // Debug dump of the base message followed by the three fields, one per line.
        s += "\t\taaaSignatureStartMarker: " + signatureStart + "\n";

        
        s += "\t\tbyte1: " + flags + "\n";

        s += "\t\tzzzSignatureEndMarker: " + signatureEnd + "\n";

        return s;
    }

    public void onRefresh()
    {
        this.signatureCache = new SignalMessage();
    }


    
}
