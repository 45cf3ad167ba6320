/*
 * Serializer for ElementKey objects only. Writing and reading both go to the key's own byte form,
 * so serialize and deserialize must use the same layout.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class ElementKeySerializer2 implements
		ObjectSerializer {
	
	public boolean isSerializable(final Object object) {
		return object instanceof ElementKey;
	}

	
	public void serialize(final Object object, final ByteBuffer buffer) {
		((ElementKey) object).toBytes(buffer);
	}

	
	public Object deserialize(final ByteBuffer buffer) {
		return ElementKey.createFromData(buffer);
	}
}
