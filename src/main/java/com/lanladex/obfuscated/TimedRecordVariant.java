package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class TimedRecordVariant extends AbstractTypedMessage implements KeyRangeUsageListener {
    private long timestamp;
    private int count;
    private Signature first;
    private Signature last;
    private UsageRemoveMessage payload;

    /**
     * The start signature is cloned, and the end signature is that same clone, so both markers
     * share one object.
     */
    public TimedRecordVariant(long timestamp2, int total, Signature signer2) {
        this.timestamp = timestamp2;
        this.count = total;
        this.first = signer2.clone();
        this.last = first;
    }

    // ---------------------------------------------------------------------------------------------------------------------------

    @Override
    public byte getType() {
        // Type code 66 identifies this record; TimedRecord2 uses 40.
        return 66;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    @Override
    public void handleKeyRangeUsage(ShortRange capacity, int maxUseDepth, KeyTable[] usage) {
        // The payload is kept in memory only; toBytes does not write it.
        payload = new UsageRemoveMessage(capacity, maxUseDepth, usage);
    }

    @Override
    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }

    // ---------------------------------------------------------------------------------------------------------------------------

    /**
     * <p>
     * Initialize object from a {@link ByteBuffer}.
     * </p>
     * 
     * @param in
     *            a ByteBuffer holding the data to read. This buffer must not be <code>null</code>.
     */
    public TimedRecordVariant(ByteBuffer in) {
        super(in); // Defer to superclass constructor.
        // Verify parameters and read...
        assert in!=null;

        // The read order must match toBytes: flag and start signature, count, timestamp, then flag
        // and end signature.
        if(in.get()==0) {
            first = null;
        } else {
            first = Signature.read(in);
        }

        count = BinaryCodec.readIntPlain(in);

        timestamp = BinaryCodec.readLong(in);

        // presence flag of the optional end signature

        if(in.get()==0) {
            last = null;
        } else {
            last = Signature.read(in);
        }

    }

    /*
     * Serialize object and store the resulting bit sequence in the ByteBuffer provided.
     */
    @Override
    public void toBytes(ByteBuffer out) {
        super.toBytes(out); // Defer to superclass method.
        // Verify parameters and write data...
        assert out!=null;

        // A 0 byte marks a missing signature and 1 a following one. The reader treats any non-zero
        // byte as present.
        if(first==null) {
            out.put((byte)0);
        } else {
            out.put((byte)1);
            first.toBytes(out);
        }

        BinaryCodec.writeInt(count, out);

        BinaryCodec.writeLong(timestamp, out);

        // presence flag of the optional end signature

        if(last==null) {
            out.put((byte)0);
        } else {
            out.put((byte)1);
            last.toBytes(out);
        }

    }

    @Override
    public String toString() {
        String s = super.toString();
        s = s+"\t\t"+"aaaSignatureStartMarker: "+first+"\n";
        s = s+"\t\t"+"int2: "+count+"\n";
        s = s+"\t\t"+"long1: "+timestamp+"\n";
        s = s+"\t\t"+"zzzSignatureEndMarker: "+last+"\n";
        return s;
    }

}
