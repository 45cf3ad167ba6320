/*
 * Wraps one FlaggedRecord as a packet that is either built locally or rebuilt from a received
 * ByteBuffer. After the superclass fields, the wire form is one presence byte, 0 for a null record
 * and 1 otherwise, followed by the record's own bytes when present. The ByteBuffer constructor and
 * toBytes must read and write these fields in the same order.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class AbstractReportWrapper extends AbstractPacket implements CancellableErrorListener {
    private FlaggedRecord reportData;
    private ReportState extraState;


    /**
     * create this message to be sent
     */
    public AbstractReportWrapper(FlaggedRecord lightReport2) {
        this.reportData = lightReport2;
    }

    public FlaggedRecord getReportData() {
        return reportData;
    }

    public void cancel() {
        // Only stores a fresh ReportState; the record itself and the serialized form are not
        // changed by cancelling.
        extraState = new ReportState();
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    @Override
    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }

    /**
     * create this message from bytes received
     */
    public AbstractReportWrapper(ByteBuffer buf) {
        super(buf);
        assert buf != null;

        // super(buf) runs first and consumes the base packet fields, so this byte is the presence
        // flag written by toBytes.
        byte success = buf.get();
        if (success == 0) {
            this.reportData = null;
        } else {
            // The shared serializer reads the record back from the bytes written by
            // reportData.toBytes; the cast throws ClassCastException if the buffer holds any other
            // type.
            this.reportData = (FlaggedRecord) (GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buf));
        }
    }


    /**
     * write this message into this buffer
     *
     * @param buf
     */
    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;

        if (reportData == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            reportData.toBytes(buf);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        return s + "\t\tabstractreport1: " + reportData + "\n";
    }

    @Override
    public byte getType() {
        return 0;
    }
}
