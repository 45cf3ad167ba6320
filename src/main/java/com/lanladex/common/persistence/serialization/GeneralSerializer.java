/*
 * Serializes objects by trying a fixed table of delegate serializers in order. Each object is
 * framed as a 4-byte total length, a 1-byte table index, then the delegate's bytes.
 * Deserialization reads that header back and confines the buffer to the frame before handing it to
 * the same delegate. The byte-array entry points wrap the object in a SerializingEncodable and
 * pass it through a buffer writer that this instance owns.
 */
package com.lanladex.common.persistence.serialization;

import com.lanladex.obfuscated.AdaptiveByteBufferWriter;
import com.lanladex.obfuscated.ByteSerializer;
import com.lanladex.obfuscated.DefaultObjectSerializer;
import com.lanladex.obfuscated.ElementKeySerializer2;
import com.lanladex.obfuscated.ByteSerializable;
import com.lanladex.obfuscated.ObjectSerializer3;
import com.lanladex.obfuscated.HashKeySerializer;
import com.lanladex.obfuscated.MessageSerializer;
import com.lanladex.obfuscated.ObjectSerializer;
import com.lanladex.obfuscated.ObjectSerializer2;
import com.lanladex.obfuscated.SerializingEncodable;

import java.io.IOException;
import java.io.NotSerializableException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import quickbase.exception.SerializationDatabaseException;

public class GeneralSerializer implements ObjectSerializer, ByteSerializer {
	public static final GeneralSerializer INSTANCE = new GeneralSerializer();

	/**
	 * The slot number is the type byte stored in each frame, so reordering or inserting entries
	 * changes how existing data is read back. Slot 3 is null and is skipped.
	 */
	private ObjectSerializer[] serializers = new ObjectSerializer[7]; // indices are written as a single byte
	private final AdaptiveByteBufferWriter bufferPool = new AdaptiveByteBufferWriter(4096);

	public GeneralSerializer() {
		serializers[0] = new DefaultObjectSerializer();
		serializers[1] = new ElementKeySerializer2();
		serializers[2] = new MessageSerializer();
		serializers[3] = null;
		serializers[4] = new ObjectSerializer2();
		serializers[5] = new HashKeySerializer();
		serializers[6] = new ObjectSerializer3();
	}
	@Override
	public boolean isSerializable(Object o) {
		// Null slots are skipped. The result is true as soon as any delegate accepts the object.
		for (ObjectSerializer serializer : serializers) {
			if (serializer != null && serializer.isSerializable(o)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Depends on slot 2 holding the MessageSerializer created in the constructor.
	 */
	public MessageSerializer getLanladexSerializer() {
		return (MessageSerializer)serializers[2];
	}

	@Override
	public Object fromBytes(byte[] bytes, int offset) throws SerializationDatabaseException {
		try {
			// Wraps from offset to the end of the array, so a frame at offset 10 of a 100-byte
			// array sees 90 bytes. An IOException is rethrown as the database serialization
			// exception.
			return deserialize(ByteBuffer.wrap(bytes, offset, bytes.length - offset));
		} catch (IOException e) {
			throw new SerializationDatabaseException(e);
		}
	}

	@Override
	public byte[] toBytes(Object object) {
		return serialize(object);
	}

	public byte[] serialize(Object object) {
		return toByteArray(new SerializingEncodable(this, object));
	}


	/**
	 * Serializes the given ByteSerializable object and returns a ByteBuffer with it.
	 * The ByteBuffer is FLIPPED, and should not be flipped again.
	 * @param encodable the object to serialize
	 * @return A ByteBuffer, flipped and ready for reading.
	 */
	public ByteBuffer toByteBuffer(ByteSerializable encodable) {
		final ByteBuffer buffer = bufferPool.serialize(encodable);
		buffer.flip();
		return buffer;
	}

	public byte[] toByteArray(ByteSerializable encodable) {
		final ByteBuffer buffer = toByteBuffer(encodable);
		// Copies the remaining bytes into an array sized exactly to them.
		final byte[] ba = new byte[buffer.remaining()];
		buffer.get(ba);
		return ba;
	}

	public void serialize(Object object, ByteBuffer buffer) throws IOException {
		int startPos = buffer.position();
		buffer.putInt(0); // a place holder for length (will be adjusted later)

		boolean success = false;
		// The first delegate that accepts wins, so an object that several delegates accept is
		// written with the lowest index.
		for (int i = 0; i < serializers.length; ++i) {
			if (serializers[i] == null)
				continue;
			if (serializers[i].isSerializable(object)) {
				buffer.put((byte) i);
				serializers[i].serialize(object, buffer);
				success = true;
				break;
			}
		}
		if (!success)
			throw new NotSerializableException(object.getClass().getName());

		// update length
		int currentPos = buffer.position();
		// The stored length counts the 4 length bytes and the 1 type byte as well as the payload,
		// so a 10-byte payload gives len 15.
		int len = currentPos - startPos;
		// Jumps back to patch the placeholder, then restores the position so that further writes
		// follow the frame.
		buffer.position(startPos);
		buffer.putInt(len);
		buffer.position(currentPos);
	}

	public Object deserialize(byte[] bytes) throws IOException {
		return deserialize(ByteBuffer.wrap(bytes));
	}

	@Override
	public Object deserialize(ByteBuffer buffer) throws IOException {
		int len = -1;
		int type = -1;
		int oldLimit = -1;
		try {
			len = buffer.getInt();
			type = buffer.get();
			oldLimit = buffer.limit();
			// Limits the buffer to this frame's payload: len minus the 5 header bytes already
			// read, counted from the current position. With len 15 and the frame at 0, the
			// position is 5 and the limit becomes 15.
			buffer.limit(len - 4 - 1 + buffer.position());
			Object result = serializers[type].deserialize(buffer);
			// Restoring the caller's limit lets reading go on past this frame.
			buffer.limit(oldLimit);

			return result;
		} catch (BufferUnderflowException e) {
			throw (IOException)new IOException("Exception in deserialize(...): len=" + len + ", type=" + type + ", oldLimit=" + oldLimit
					+ ", buffer.capacity=" + buffer.capacity() + ", e=" + e.getMessage()).initCause(e);
		}
	}

}
