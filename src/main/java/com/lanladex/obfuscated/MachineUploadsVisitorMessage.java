/*
 * Holds an optional uploads message and writes it after the superclass fields as a presence byte
 * plus its own toBytes output. It is read back through the general serializer. process hands the
 * value, which may be null, to the visitor's visitUploads.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

/**
 * Wraps an uploads message and hands it to an UploadVisitor when processed.
 */
public class MachineUploadsVisitorMessage extends SequencedMessage {

    private UploadsMessage machineUploads;

    public MachineUploadsVisitorMessage(UploadsMessage uploads) {
        this.machineUploads = uploads;
    }

    @Override
    public void process(Object visitor) {
        // A visitor of any other type makes this cast throw ClassCastException.
        UploadVisitor callback = (UploadVisitor) visitor;
        callback.visitUploads(this.machineUploads);
    }

    @Override
    public byte getType() {
        return (byte) 33;
    }
    /**
     * The uploads value is decoded by the general serializer and cast, so the stream must hold an
     * UploadsMessage.
     */
    public MachineUploadsVisitorMessage(ByteBuffer source) {
        super(source);
        assert (source != null);
        if (source.get() == 0) {
            this.machineUploads = null;
        } else {
            this.machineUploads = (UploadsMessage) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(source);
        }
    }

    @Override
    public void toBytes(ByteBuffer dest) {
        super.toBytes(dest);
        assert (dest != null);
        // The value is written with its own toBytes, while the reader decodes it through the
        // general serializer, so the two encodings must agree.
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
