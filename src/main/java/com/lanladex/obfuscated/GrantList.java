/*
 * Collects Link2 entries, one for each FileElement passed to handle, together with a restricted
 * flag that is the inverse of the constructor's allow argument. The list and the flag serialize as
 * tagged fields, list first. readBody replaces the list entirely and passes unknown fields to
 * addEntry. The no-argument constructor leaves the list null until readBody sets it.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class GrantList extends AbstractRequestHandler {

	private ArrayList links;
	private boolean restricted;

	public GrantList(boolean allow) {
		links = new ArrayList();
		// Stored inverted: allow=true is kept as restricted=false.
		restricted = !allow;
	}

	/**
	 * Overloads the four-argument addEntry that readBody uses for unknown fields; this one only
	 * appends to the link list.
	 */
	public void addEntry(Link2 element) {
		links.add(element);
	}

	@Override
	public void handle(FileElement z_element, boolean z_open) {
		// Only the element's key is kept; the open flag is ignored.
		addEntry(new Link2(z_element.getKey()));
	}

	@Override
	public short getType() {
		return TYPE;
	}

	public GrantList() {
	}

	@Override
	public int readBody(ByteBuffer z_buffer) {
		int limit = super.readBody(z_buffer);
		byte fields = z_buffer.get();
		for (int i = 0; i < fields; i++) {
			int typeid = BinaryCodec.readEncodedShort(z_buffer);
			int fieldid = z_buffer.getInt();
			int pos = z_buffer.position();
			switch (fieldid) {
			case FIELD_ENTRIES:
				int count = BinaryCodec.readPackedInt(z_buffer);
				// A fresh list replaces the current one, so entries added before reading are
				// dropped.
				links = new ArrayList();
				for (int j = 0; j < count; j++) {
					Link2 entry = Link2.fromBuffer(z_buffer);
					links.add(entry);
				}
				break;
			case FIELD_RESTRICTED:
				restricted = BinaryCodec.readBoolean(z_buffer);
				break;

			default:
				addEntry(z_buffer, typeid, fieldid, limit);
			}
			checkReadLength(z_buffer, pos, typeid, fieldid);
		}
		return limit + 1;
	}

	@Override
	public int writeBody(ByteBuffer z_buffer) {
		int limit = super.writeBody(z_buffer);
		byte fields = 0;
		final int b_startpos = reserveByte(z_buffer);
		// A null list is left out of the stream, and the count byte then covers only the
		// restricted field.
		if (links != null) {
			fields++;
			int pos = reserveLength(z_buffer, FIELD_ENTRIES);
			int count = links.size();
			BinaryCodec.writePackedInt(count, z_buffer);
			for (Iterator i = links.iterator(); i.hasNext(); count--) {
				Link2 entry = (Link2) i.next();
				entry.toBytes(z_buffer);
			}
			assert count == 0;
			patchLength(z_buffer, pos);
		}
		// restricted is always written, even when false.
		fields++;

		int pos = reserveLength(z_buffer, FIELD_RESTRICTED); 
		BinaryCodec.writeBoolean(restricted, z_buffer);
		patchLength(z_buffer, pos);
		writeEntries(z_buffer, fields, b_startpos, limit);
		return limit + 1;
	}

	private static final int FIELD_ENTRIES = 445333603;

	private static final int FIELD_RESTRICTED = -948638070;

	public static final short TYPE = 1401;

}
