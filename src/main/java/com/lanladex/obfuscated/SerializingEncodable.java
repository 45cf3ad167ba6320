package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Defers serialization of obj through the general serializer until a buffer is supplied.
 */
public class SerializingEncodable implements ByteSerializable {
	final GeneralSerializer serializer;
	private final Object obj;

	public SerializingEncodable(GeneralSerializer serializer, Object obj) {
		this.serializer = serializer;
		this.obj = obj;
	}

	/**
	 * An object no serializer accepts ends in an unchecked exception.
	 */
	public void toBytes(final ByteBuffer buffer) {
		try {
			serializer.serialize(obj, buffer);
		} catch (IOException e) {
			throw new ApplicationRuntimeException(e);
		}
	}
}
