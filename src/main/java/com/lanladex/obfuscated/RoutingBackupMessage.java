/*
 * Record type 30 holding a machine-data record, a BackupList, a label and two ints, stored by
 * position in its binary form. toBytes writes the superclass part, then the BackupList, int4,
 * int5, the machine-data record and the label, with a 0 or 1 marker before each nullable field.
 * The ByteBuffer constructor reads the fields back in that same order, so the two must change
 * together. As a ValueListener it keeps the last reported value as a sample, which is never
 * written to the buffer.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class RoutingBackupMessage extends AbstractRecordType implements ValueListener {

    private MachineDataRecord routingLoginRequest;

    private BackupList backupFolderInfo;

    private String label;

    private int int4;

    private int int5;

    /**
     * Only the latest onValueChanged report; each call replaces it, and it appears in neither the
     * bytes nor toString.
     */
    private NodeRecordMessage sample;


    public RoutingBackupMessage(MachineDataRecord routingLoginRequest, BackupList backupFolderInfo, String label, int int4, int int5) {
        this.routingLoginRequest = routingLoginRequest;
        this.backupFolderInfo = backupFolderInfo;
        this.label = label;
        this.int4 = int4;
        this.int5 = int5;

    }

    /**
     * Get the type
     *
     * @return 30
     */
    @Override
    public byte getType() {
        return 30;
    }

    /**
     * Final, so no subclass can switch on the replication decider.
     */
    @Override
    public final boolean needsReplicationDecider() {
        return false;
    }

    @Override
    public void onValueChanged(NodeId nodeId, int type, double newValue) {

        sample = new NodeRecordMessage(nodeId, type, newValue);
    }

    /**
     * Every instance reports the same PartitioningKey.ZERO.
     */
    @Override
    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }

    /**
     * Construct a new RoutingBackupMessage from binary representation for deserialization
     *
     * @param buf The buf to read
     */
    public RoutingBackupMessage(ByteBuffer buf) {
        // The superclass part is read first, matching super.toBytes being the first write in
        // toBytes.
        super(buf);

        assert buf != null;

        /*
         * backupfolderinfo2
         */    if (buf.get() == 0) {  // null indicator
            backupFolderInfo = null;
        } else {
            // Read through the general serializer and cast, so a stored value of another type
            // fails with ClassCastException.
            backupFolderInfo = (BackupList) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buf);
        }
        /*
         * int4
         */    int4 = BinaryCodec.readIntPlain(buf);
        /*
         * int5
         */    int5 = BinaryCodec.readIntPlain(buf);
        /*
         * routingloginrequest1
         */    if (buf.get() == 0) {  // null indicator
            routingLoginRequest = null;
        } else {
            routingLoginRequest = (MachineDataRecord) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buf);
        }
        /*
         * string3
         */    if (buf.get() == 0) {  // null indicator
            label = null;
        } else {
            // Read as UTF-16 to match writeUtf16String in toBytes.
            label = BinaryCodec.readUtf16String(buf);
        }


    }

    /**
     * Writes this message to a buffer
     *
     * @param buf buf to write to
     */
    @Override
    public void toBytes(ByteBuffer buf) {


        super.toBytes(buf);
        assert buf != null;

        /*
         * backupfolderinfo2
         */
        if (backupFolderInfo == null) buf.put((byte) 0); // null indicator
        else {
            buf.put((byte) 1); // not null
            backupFolderInfo.toBytes(buf);
        }

        /*
         * int4
         */
        BinaryCodec.writeInt(int4, buf);

        /*
         * int5
         */
        BinaryCodec.writeInt(int5, buf);

        /*
         * routingloginrequest1
         */
        if (routingLoginRequest == null) buf.put((byte) 0); // null indicator
        else {
            buf.put((byte) 1); // not null
            routingLoginRequest.toBytes(buf);
        }

        /*
         * string3
         */
        if (label == null) buf.put((byte) 0); // null indicator
        else {
            buf.put((byte) 1); // not null
            BinaryCodec.writeUtf16String(label, buf);
        }


    }


    @Override
    public String toString() {
        // Adds one tab-indented line per serialized field to the superclass text, in the same
        // order as the bytes.
        String st = super.toString();

        st += "\t\tbackupfolderinfo2: " + backupFolderInfo + "\n";

        st += "\t\tint4: " + int4 + "\n";

        st += "\t\tint5: " + int5 + "\n";

        st += "\t\troutingloginrequest1: " + routingLoginRequest + "\n";

        st += "\t\tstring3: " + label + "\n";

        return st;
    }
}
