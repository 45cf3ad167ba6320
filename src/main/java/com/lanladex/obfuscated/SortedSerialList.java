/*
 * A DER SET of encodable objects. The constructors add one object or copy every element of a
 * record, optionally sorting them. writeTo encodes each element into a temporary buffer and then
 * writes the whole under the SET tag.
 */
package com.lanladex.obfuscated;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;

public class SortedSerialList extends EnumerableTagged {

	public SortedSerialList() {
	}

	public SortedSerialList(AvnProvider obj) {
		addObject(obj);
	}

	SortedSerialList(EmptyBaseRecord el, boolean sort) {
		// Elements are copied in index order, and sort runs only when requested.
		for (int i = 0; i != el.size(); i++) {
			addObject(el.get(i));
		}
		if (sort) {
			sort();
		}
	}

	@Override
	void writeTo(DEROutputStream derOut) throws IOException {
		// Encoding into a separate buffer first means the full content bytes are at hand before
		// the tagged header is written.
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		DEROutputStream dOut = new DEROutputStream(bOut);
		Enumeration e = elements();
		while (e.hasMoreElements())
			dOut.writeObject(e.nextElement());
		dOut.close();
		// 49 (0x31) is the tag of a constructed SET
		derOut.writeTaggedBytes(49, bOut.toByteArray());
	}

}
