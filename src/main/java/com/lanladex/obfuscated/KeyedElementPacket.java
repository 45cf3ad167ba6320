/*
 * Binary packet of type 73 that carries an ElementKey in addition to the fields BinaryRecord
 * handles. writeBody appends a one-byte entry count and then tagged, length-prefixed entries,
 * writing the key under its tag only when it is non-null. readBody walks the same layout: it
 * decodes the key tag, hands any other tag to addEntry, and uses checkReadLength to check each
 * entry against its declared size.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

import java.nio.ByteBuffer;

public class KeyedElementPacket extends BinaryRecord {
	private ElementKey key;
	
	public KeyedElementPacket(FolderNode document) throws ElementUndecryptableException, NullKeyElementException {
		super(document.getView().getOwner().findLinkAccess());
		
		this.key = document.getKey();
		assert(document.isPublicRoot());
	}
	
	public short getType() {
		return 73;
	}
	
	public KeyedElementPacket() {
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int pk = super.readBody(buf);
		
		// The count is a single signed byte, so the loop handles at most 127 entries.
		int items = buf.get();
		for(int i = 0; i < items; ++i) {
			int sz = BinaryCodec.readEncodedShort(buf);
			int list = buf.getInt();
			int pos = buf.position();
			
			switch(list) {
			// field tag of the element key
			case 379420417:
				key = ElementKey.createFromData(buf);
				break;
			default:
				addEntry(buf, sz, list, pk);
			break;
			}
			
			checkReadLength(buf, pos, sz, list);
		}
		
		return 1 + pk;
	}

	@Override
	public int writeBody(ByteBuffer handle) {
		
		int pk = super.writeBody(handle);
		
		// The position of the reserved count byte is later handed to writeEntries together with
		// the final count.
		int pos = reserveByte(handle);
		byte items = 0;
		
		if(key != null) {
			items++;
			int pkey = reserveLength(handle, 379420417);
			key.toBytes(handle);
			patchLength(handle, pkey);
		}

		writeEntries(handle, items, pos, pk);
		
		return 1 + pk;
	}
}
