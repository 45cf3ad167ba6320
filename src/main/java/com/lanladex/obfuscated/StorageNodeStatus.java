/*
 * Tagged record of type 26 reporting one storage node's state: machine and node ids, network
 * address, upload, download and stored-data figures, storage size, tick number, input and output
 * loss rates, and a byte of flags. After the superclass part the fields are serialized in
 * alphabetical name order rather than constructor order, and the ByteBuffer constructor reads them
 * back in exactly that sequence. Only the storage node id may be null on the wire. Address and
 * machine id are asserted non-null and written without a presence byte.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;
import com.lanladex.common.data.NodeId;

import java.nio.ByteBuffer;

public class StorageNodeStatus extends TaggedRecord2 {

    private MachineId machineId;
    private NodeId storageNodeId;
    private NetworkAddress address;
    /**
     * Flag byte that the constructor leaves at zero; setFlagOne works on mask 1 and setFlagTwo on
     * mask 2, so the two setters address distinct bits.
     */
    private byte variousFlags;
    private int currentUploadRate;
    private int currentDownloadRate;
    private int currentStoredData;
    private int storageSize;
    private int tickNr;
    private double inputLossRate;
    private double outputLossRate;

    public StorageNodeStatus(MachineId machineId,
            NodeId storageNodeId,
            NetworkAddress address,
            int currentUploadRate,
            int currentDownloadRate,
            int currentStoredData,
            int storageSize,
            int tickNr,
            double inputLossRate,
            double outputLossRate) {
        this.machineId = machineId;
        this.storageNodeId = storageNodeId;
        this.address = address;
        this.currentUploadRate = currentUploadRate;
        this.currentDownloadRate = currentDownloadRate;
        this.currentStoredData = currentStoredData;
        this.storageSize = storageSize;
        this.tickNr = tickNr;
        this.inputLossRate = inputLossRate;
        this.outputLossRate = outputLossRate;
    }

    public void setFlagOne(boolean isOn) {
        // Utils.withFlag receives the current byte, the mask and isOn, and its result replaces the
        // whole flag byte.
        this.variousFlags = Utils.withFlag(this.variousFlags, (byte) 1, isOn);
    }

    public void setFlagTwo(boolean isOn) {
        this.variousFlags = Utils.withFlag(this.variousFlags, (byte) 2, isOn);
    }

    @Override
    public byte getType() {
        return (byte) 26;
    }
    public StorageNodeStatus(ByteBuffer source) {
        super(source);
        assert (source != null);
        // The sequence here mirrors toBytes: address, download rate, stored data, upload rate,
        // input loss, machine id, output loss, optional node id, storage size, tick number, flags.
        // Reordering either side alone would misalign every field after the change.
        this.address = NetworkAddress.readAddress(source);
        this.currentDownloadRate = BinaryCodec.readIntPlain(source);
        this.currentStoredData = BinaryCodec.readIntPlain(source);
        this.currentUploadRate = BinaryCodec.readIntPlain(source);
        this.inputLossRate = BinaryCodec.readDouble(source);
        this.machineId = MachineId.createFromData(source);
        this.outputLossRate = BinaryCodec.readDouble(source);
        // A presence byte of 0 means no node id; 1 means the id data follows.
        if (source.get() == 0) {
            this.storageNodeId = null;
        } else {
            this.storageNodeId = NodeId.createFromData(source);
        }
        this.storageSize = BinaryCodec.readIntPlain(source);
        this.tickNr = BinaryCodec.readIntPlain(source);
        // Flags travel as a single byte after the tick number, so every flag bit survives a round
        // trip.
        this.variousFlags = BinaryCodec.readByte(source);
    }

    @Override
    public void toBytes(ByteBuffer dest) {
        super.toBytes(dest);
        assert (dest != null);
        // Address and machine id have no presence byte, so a reader expects their data
        // unconditionally; both must be set before writing.
        assert (this.address != null);
        this.address.toBytes(dest);
        BinaryCodec.writeInt(this.currentDownloadRate, dest);
        BinaryCodec.writeInt(this.currentStoredData, dest);
        BinaryCodec.writeInt(this.currentUploadRate, dest);
        BinaryCodec.writeDouble(this.inputLossRate, dest);
        assert (this.machineId != null);
        this.machineId.toBytes(dest);
        BinaryCodec.writeDouble(this.outputLossRate, dest);
        // The node id is the one nullable field, so it alone is prefixed with 0 or 1.
        if (this.storageNodeId == null) {
            dest.put((byte) 0);
        } else {
            dest.put((byte) 1);
            this.storageNodeId.toBytes(dest);
        }
        BinaryCodec.writeInt(this.storageSize, dest);
        BinaryCodec.writeInt(this.tickNr, dest);
        BinaryCodec.writeByte(this.variousFlags, dest);
    }

    @Override
    public String toString() {
        String result = super.toString();
        result = result + "\t\t" + "address" + ": " + this.address + "\n";
        result = result + "\t\t" + "currentDownloadRate" + ": " + this.currentDownloadRate + "\n";
        result = result + "\t\t" + "currentStoredData" + ": " + this.currentStoredData + "\n";
        result = result + "\t\t" + "currentUploadRate" + ": " + this.currentUploadRate + "\n";
        result = result + "\t\t" + "inputLossRate" + ": " + this.inputLossRate + "\n";
        result = result + "\t\t" + "machineId" + ": " + this.machineId + "\n";
        result = result + "\t\t" + "outputLossRate" + ": " + this.outputLossRate + "\n";
        result = result + "\t\t" + "storageNodeId" + ": " + this.storageNodeId + "\n";
        result = result + "\t\t" + "storageSize" + ": " + this.storageSize + "\n";
        result = result + "\t\t" + "tickNr" + ": " + this.tickNr + "\n";
        // The flag byte is printed as a signed decimal number under the label "various".
        result = result + "\t\t" + "various" + ": " + this.variousFlags + "\n";
        return result;
    }

    public MachineId getMachineId() {
        return machineId;
    }

    public NodeId getStorageNodeId() {
        return storageNodeId;
    }

    public int getCurrentStoredData() {
        return currentStoredData;
    }

    public byte getVariousFlags() {
        return variousFlags;
    }
}
