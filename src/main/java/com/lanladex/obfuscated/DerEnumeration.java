/*
 * Presents the objects of a DER-encoded byte array as an Enumeration by reading one object ahead
 * through Asn1Util.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.util.Enumeration;

class DerEnumeration implements Enumeration {
	private Asn1Util parser;
	private Object nextObject;

	public DerEnumeration(byte[] data) {
		parser = new Asn1Util(data, true);
		// Because of this read-ahead, a read failure surfaces from the constructor, and a null
		// first result yields an empty enumeration.
		nextObject = readObject();
	}

	@Override
	public boolean hasMoreElements() {
		if (nextObject != null) {
			return true;
		}
		return false;
	}

	@Override
	public Object nextElement() {
		Object current = nextObject;
		nextObject = readObject();
		return current;
	}

	private Object readObject() {
		try {
			return parser.readObject();
		} catch (IOException e) {
			throw new IllegalStateException("malformed DER construction: "
					+ e);
		}
	}
}
