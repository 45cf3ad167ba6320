/*
 * Serializable exception that carries a SerializableMessage as bytes: the constructor serializes
 * it and getObject deserializes those bytes again. writeCustom lays out a form byte 1, an int
 * length and the data, which readCustom reads back. Copies from createCopyWithoutCause share the
 * same byte array.
 */
package com.lanladex.common.exception;

import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.obfuscated.CopyableException;
import com.lanladex.obfuscated.SerializableMessage;
import com.lanladex.rmi.exception.SerializableException;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class LanladexObjectException extends SerializableException implements CopyableException {

    private byte[] data;

    public LanladexObjectException(SerializableMessage object) {
        super();
        data = GeneralSerializer.INSTANCE.getLanladexSerializer().serialize(object);
    }

    /**
     * Leaves data null until readCustom fills it.
     */
    public LanladexObjectException() {
        super();
    }

    private LanladexObjectException(byte[] data) {
        this.data = data;
    }

    public Object getObject() {
        return GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(ByteBuffer.wrap(data));
    }

    @Override
    public void readCustom(ByteBuffer b, int version) {
        byte form = b.get();
        assert form == 1;
        int length = b.getInt();
        // A negative length, or one beyond the remaining bytes, throws before allocating; e.g.
        // length 10 with 6 bytes left throws BufferUnderflowException.
        if (length < 0 || length > b.remaining()) {
            throw new BufferUnderflowException();
        }
        data = new byte[length];
        b.get(data);
    }

    @Override
    public void writeCustom(ByteBuffer b) {
        b.put((byte) 1);
        b.putInt(data.length);
        b.put(data);
    }

    @Override
    public short getType() {
        return 2404;
    }

    public Exception createCopyWithoutCause() {
        return new LanladexObjectException(data);
    }

}
