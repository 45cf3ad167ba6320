/*
 * A sequenced message of type 0x1D that carries an optional UploadsMessage. process passes the
 * upload payload to a handler. Serialization writes a presence byte, 0 or 1, and then the
 * payload's own bytes. Reading back goes through the general serializer, so the payload's toBytes
 * must produce what that serializer reads.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class MachineUploadsMessage5 extends SequencedMessage {
    private UploadsMessage machineUploads;

    public MachineUploadsMessage5(UploadsMessage machineUploads) {
        super();
        this.machineUploads = machineUploads;
    }

    @Override
    public void process(Object brh) {
    {

        ((ActionHandler) brh).handle (this.machineUploads);}}

    @Override
    public byte getType() {
        return 0x1D;
    }

    /**
     * Constructor of MachineUploadsMessage5 used when deserializing from binary data
     * @param buf ByteBuffer with binary-serialized MachineUploadsMessage5.
     */
    public MachineUploadsMessage5(ByteBuffer buf) {
        super(buf);
        assert buf != null;
        byte machineUploads0Present = buf.get ();
        if (machineUploads0Present == 0) {
            this.machineUploads = null;
        }
        else {
            // The payload is decoded by the general serializer, not by an UploadsMessage
            // constructor.
            this.machineUploads = (UploadsMessage)GeneralSerializer.INSTANCE.getLanladexSerializer ().deserialize (buf);
        }
    }


    @Override
    public void toBytes(java.nio.ByteBuffer buf) {
        super.toBytes (buf);
        assert buf != null;
        if (machineUploads == null) {
            buf.put ((byte) 0);
        }
        else {
            buf.put ((byte) 1);
            machineUploads.toBytes (buf); }
    }

    @Override
    public String toString () {
        String retVal = super.toString ();
        retVal += "\t\tmachineuploads0: " + machineUploads + "\n";
        return retVal;
    }
}
