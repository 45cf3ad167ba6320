/*
 * Adapts the ByteSerializer interface to the serializer held by GeneralSerializer.INSTANCE,
 * casting results and arguments to SerializableMessage.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

/**
 * Delegates every call to the shared Lanladex serializer.
 */
public class LanladexSerializerAdapter implements ByteSerializer {

	public SerializableMessage fromBytes(byte abyte0[], int i) {
		return (SerializableMessage) GeneralSerializer.INSTANCE
				.getLanladexSerializer().fromBytes(abyte0, i);
	}

	public byte[] serialize(SerializableMessage serializablemessage) {
		return GeneralSerializer.INSTANCE.getLanladexSerializer().serialize(
				serializablemessage);
	}

	/**
	 * The object must be a SerializableMessage; any other type fails the cast with
	 * ClassCastException.
	 */
	public byte[] toBytes(Object obj) {
		return serialize((SerializableMessage) obj);
	}
}
