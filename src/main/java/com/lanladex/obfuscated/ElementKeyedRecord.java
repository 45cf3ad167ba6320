/*
 * A serializable message carrying an element key and a parent key taken from a key bundle, stored
 * as two optional tagged fields in the body. writeBody writes each non-null key under its own tag
 * after the base body and counts them; readBody walks the tagged entries, decodes the two known
 * tags into keys and hands any other tag to addEntry. The source bundle is held only in memory.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

/**
 * Contains details about the source the KeyKey
 */

public abstract class ElementKeyedRecord extends SerializableMessage {	
	private static final int ELEMENT_KEY_TAG = -817598092, PARENT_KEY_TAG = -902467798;
	
	public ElementKeyedRecord(KeyBundle source) {
		super();
		this.source = source;
		this.parentKey = source.getParentKey();
		this.elementKey = source.getElementKey();
	}

    public KeyBundle getSource() {
        return source;
    }

	/**
	 * Leaves the source and both keys null; readBody can fill the keys, but source stays null.
	 */
	public ElementKeyedRecord() {
		// nothing
	}
	
	@Override
	public int readBody(ByteBuffer buffer) {
		int sn = super.readBody(buffer);
	
		int tags = buffer.get();
		for (int i = 0; i < tags; ++i) {
			int len = BinaryCodec.readEncodedShort(buffer);
			int tag = buffer.getInt();
			
			int position = buffer.position();
			
			// Each entry is length, tag and body; checkReadLength afterwards compares the bytes
			// read with the stated length, for known and unknown tags alike.
			switch (tag) {
			case ELEMENT_KEY_TAG:
				elementKey = ElementKey.createFromData(buffer);
				break;
			case PARENT_KEY_TAG:
				parentKey = ElementKey.createFromData(buffer);
				break;
			default:
				addEntry(buffer, len, tag, sn);
				break;
			}
			
			checkReadLength(buffer, position, len, tag);
		}
		
		return sn + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
    	int sn = super.writeBody(buffer);
		byte entries = 0;
		// The reserved byte is the count slot; entries ends as 0, 1 or 2 depending on which keys
		// are non-null and is passed with the slot to writeEntries.
		int position = reserveByte(buffer);

		if (elementKey != null) {
			++entries;
			// reserveLength writes the tag with a length placeholder, which patchLength fills once
			// the key bytes are written.
			int posElemKey = reserveLength(buffer, ELEMENT_KEY_TAG);
			elementKey.toBytes(buffer);
			patchLength(buffer, posElemKey);
		}		
		if (parentKey != null) {
			++entries;
			int posParentKey = reserveLength(buffer, PARENT_KEY_TAG);
			parentKey.toBytes(buffer);
			patchLength(buffer, posParentKey);			
		}
		writeEntries(buffer, entries, position, sn);
		
		return sn + 1;
	}
	
	private KeyBundle source;
	private ElementKey parentKey;
	private ElementKey elementKey;
}
