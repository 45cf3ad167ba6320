/*
 * Message record that writes five optional fields in a fixed order after the base class fields,
 * each preceded by a presence byte of 0 for null or 1 for present. The buffer constructor reads
 * them back in the same order, so reordering either side breaks the format. The partitioning key
 * is built from the end-marker signature, and setSignature sets the approval wrapper separately.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class SignedElementRecord extends AbstractTypedMessage2 implements SignedRecordMarker
{
    private Signature aaaSignatureStartMarker;
    private ElementKeyedRecord accessProof;
    private FriendAffect friendAffect;
    private ElementStamp synchronizableId;
    private Signature zzzSignatureEndMarker;
    private ApprovalMessage6 approval;

    @Override
    public byte getType()
    {
        return ((byte)56);
    }

    @Override
    public final boolean needsReplicationDecider()
    {
        return true;
    }

    /**
     * (re)set signature.
     *
     * @param signature new signature
     */
    public void setSignature(ItemArrayMessage signature)
    {
        approval = new ApprovalMessage6(signature);
    }

    @Override
    public PartitioningKey getMessageType()
    {
        // Uses the end marker as read or set; if its presence byte was 0, null is what reaches
        // PartitioningKey.
        return new PartitioningKey(zzzSignatureEndMarker);
    }

    /**
     * Create a new SignedElementRecord and copies the data provided.
     *
     * @param buffer the source ByteBuffer
     */
    public SignedElementRecord(ByteBuffer buffer)
    {
        // The base class consumes its own fields first, matching super.toBytes at the start of
        // toBytes.
        super(buffer);
        assert buffer != null;
        // Each flag byte is consumed before its value; any nonzero flag counts as present,
        // although toBytes only writes 1.
        if (buffer.get() == 0)
        {
            aaaSignatureStartMarker = null;
        }
        else
        {
            aaaSignatureStartMarker = Signature.read(buffer);
        }
        if (buffer.get() == 0)
        {
            accessProof = null;
        }
        else
        {
            // Access proof and friend affect come from the shared serializer, which must return
            // these exact types or the casts throw ClassCastException.
            accessProof = ((ElementKeyedRecord)
                    GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer));
        }
        if (buffer.get() == 0)
        {
            friendAffect = null;
        }
        else
        {
            friendAffect = ((FriendAffect)
                    GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer));
        }
        if (buffer.get() == 0)
        {
            synchronizableId = null;
        }
        else
        {
            // The stamp and signature readers must consume exactly the bytes their toBytes wrote,
            // or every later field is misread.
            synchronizableId = ElementStamp.fromBytes(buffer);
        }
        if (buffer.get() == 0)
        {
            zzzSignatureEndMarker = null;
        }
        else
        {
            zzzSignatureEndMarker = Signature.read(buffer);
        }
    }

    /**
     * Converts the data object to a ByteBuffer.
     *
     * @param buffer the destination ByteBuffer
     */
    @Override
    public void toBytes(ByteBuffer buffer)
    {
        super.toBytes(buffer);
        assert buffer != null;
        if (aaaSignatureStartMarker == null)
        {
            buffer.put((byte)0);
        }
        else
        {
            buffer.put((byte)1);
            // approval is not written here and is not restored by the buffer
            // constructor.
            aaaSignatureStartMarker.toBytes(buffer);
        }
        if (accessProof == null)
        {
            buffer.put((byte)0);
        }
        else
        {
            buffer.put((byte)1);
            // Written by accessProof.toBytes but read through the general serializer, so the two
            // formats must agree.
            accessProof.toBytes(buffer);
        }
        if (friendAffect == null)
        {
            buffer.put((byte)0);
        }
        else
        {
            buffer.put((byte)1);
            friendAffect.toBytes(buffer);
        }
        if (synchronizableId == null)
        {
            buffer.put((byte)0);
        }
        else
        {
            buffer.put((byte)1);
            synchronizableId.toBytes(buffer);
        }
        if (zzzSignatureEndMarker == null)
        {
            buffer.put((byte)0);
        }
        else
        {
            buffer.put((byte)1);
            zzzSignatureEndMarker.toBytes(buffer);
        }
    }

    /**
     * Returns this object as {@link String}.
     *
     * @return this object as {@link String}
     */
    @Override
    public String toString()
    {
        // Appends one tab-indented line per field after the base text; null fields print as
        // "null".
        String res = super.toString();
        res = res + ("\t\taaaSignatureStartMarker: " + aaaSignatureStartMarker + "\n");
        res = res + ("\t\taccessproof3: " + accessProof + "\n");
        res = res + ("\t\tfriendaffect2: " + friendAffect + "\n");
        res = res + ("\t\tsynchronizableid1: " + synchronizableId + "\n");
        res = res + ("\t\tzzzSignatureEndMarker: " + zzzSignatureEndMarker + "\n");
        return res;
    }
}
