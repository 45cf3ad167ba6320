/*
 * Sequenced message of type 55 that carries one uploads payload; processing it passes the payload
 * to an UploadsReceiver. After the superclass fields the payload is written as a presence byte, 0
 * for null or 1 followed by its bytes, and the ByteBuffer constructor reads the same layout back.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class MachineUploadsMessage4 extends SequencedMessage {

    private UploadsMessage machineUploads;

    public MachineUploadsMessage4(UploadsMessage uploads) {
        this.machineUploads = uploads;
    }

    @Override
    public void process(Object visitor) {
        // The visitor must be an UploadsReceiver, or the cast throws.
        UploadsReceiver callback = (UploadsReceiver) visitor;
        callback.receiveUploads(this.machineUploads);
    }

    @Override
    public byte getType() {
        return (byte) 55;
    }
    public MachineUploadsMessage4(ByteBuffer source) {
        super(source);
        assert (source != null);
        if (source.get() == 0) {
            this.machineUploads = null;
        } else {
            // Reading goes through the general serializer while writing calls the payload's own
            // toBytes, so both must produce the same byte layout for a round trip to work.
            this.machineUploads = (UploadsMessage) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(source);
        }
    }

    @Override
    public void toBytes(ByteBuffer dest) {
        super.toBytes(dest);
        assert (dest != null);
        if (this.machineUploads == null) {
            dest.put((byte) 0);
        } else {
            dest.put((byte) 1);
            this.machineUploads.toBytes(dest);
        }
    }

    @Override
    public String toString() {
        String result = super.toString();
        result = result + "\t\t" + "machineuploads0" + ": " + this.machineUploads + "\n";
        return result;
    }
}
