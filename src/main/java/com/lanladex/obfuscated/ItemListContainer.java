/*
 * Message of type 1400 that carries a list of DataRecord2 items. The body is a count byte followed
 * by keyed entries, each tagged with an int. On read, the item list is rebuilt under its tag and
 * entries with any other tag go to addEntry. On write, the count byte and entry length are
 * reserved first and patched after the items are written.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ItemListContainer extends SerializableMessage {
	private ArrayList items;

	/**
	 * The interactive argument is not stored.
	 */
	public ItemListContainer(boolean interactive) {
		items = new ArrayList();
	}

	public void addItem(DataRecord2 item) {
		this.items.add(item);
	}

	public DataRecord2 getFirstItem() {
		return items.isEmpty() ? null : (DataRecord2) items.get(0);
	}

	public ArrayList getItems() {
		return items;
	}

	@Override
	public short getType() {
		return 1400;
	}

	/**
	 * Leaves items null, so writeBody writes no item entry unless readBody has filled the list.
	 */
	public ItemListContainer() {
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int position = super.readBody(buf);
		byte numEntries = buf.get();
		for (int i = 0; i < numEntries; i++) {
			int key = BinaryCodec.readEncodedShort(buf);
			final int fqn = buf.getInt();
			final int posBody = buf.position();
			switch (fqn) {
			case -1161803523: {
				int count = BinaryCodec.readPackedInt(buf);
				// A repeated item-list entry replaces the earlier list instead of adding to it.
				items = new ArrayList();
				for (int u = 0; u < count; u++) {
					items.add(DataRecord2.read(buf));
				}
				break;
			}
			default:
				addEntry(buf, key, fqn, position);
				break;
			}
			// Run after either branch with the entry body's start position, so unknown entries are
			// checked the same way.
			checkReadLength(buf, posBody, key, fqn);
		}
		return position + 1;
	}

	@Override
	public int writeBody(ByteBuffer buf) {
		int offset = super.writeBody(buf);
		byte counter = 0;
		int offsetNumberEntries = reserveByte(buf);
		if (items != null) {
			final int stLenItemList = reserveLength(buf, -1161803523);
			counter++;
			int c = items.size();
			BinaryCodec.writePackedInt(c, buf);
			for (DataRecord2 obj : (ArrayList<DataRecord2>) this.items) {
				obj.toBytes(buf);
				c--;
			}
			assert c == 0;
			patchLength(buf, stLenItemList);
		}
		writeEntries(buf, counter, offsetNumberEntries, offset);
		return offset + 1;
	}
}
