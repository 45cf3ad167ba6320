/*
 * Holds an array of KeyKey entries and writes it as one tagged field inside the
 * SerializableMessage body format. addKey and removeKey do not edit the array in place; each puts
 * a new array one slot larger or smaller in its place. writeBody emits the array under field id
 * 1474622883 with a packed element count, and readBody rebuilds it from that same id, so the two
 * ids must stay equal. readBody passes any other field id to addEntry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * A list of backup keys.
 */
public class BackupList extends SerializableMessage {

	private KeyKey[] keys;
	
	/**
	 * Ctr
	 */
	public BackupList(KeyKey[] keys) {
		this.keys=keys;
	}
	
	@Override
	public String toString() {
		return ""+keys.length+" backups";
	}

	public void addKey(KeyKey key) {
		keys = ArrayUtils.append(keys, key, new KeyKey[keys.length+1]); 
	}
	
	public KeyKey[] getKeys() {
		return keys;
	}

	public boolean hasKeys() {
		if (keys.length > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Compares the element key inside each KeyKey and removes only the first match; with no match
	 * the array is left as it was.
	 */
	public void removeKey(ElementKey key) {
		int i = -1;
		for (int j = 0; j < keys.length; j++) {
			if (keys[j].elem.equals(key)) {
				i = j;
				break;
			}
		} 
		if (i >= 0) {
			keys = ArrayUtils.removeAt(keys, i, new KeyKey[keys.length-1]);
		}
	}
	
	@Override
	public short getType() {
		return 4133;
	}

	public BackupList() {
		
	}
	
    /**
     * @see com.lanladex.obfuscated.SerializableMessage#readBody(java.nio.ByteBuffer)
     */
    @Override
    public int readBody(ByteBuffer b) {
    	int read = super.readBody(b);
    	// The field count is a single signed byte, matching the one byte that writeBody reserves
    	// for it.
    	byte length = b.get();
    	for (int i = 0; i < length; i++) {
    		int version = BinaryCodec.readEncodedShort(b);
    		int fieldID = b.getInt();
    		int pos = b.position();
    		switch (fieldID) {
			case 1474622883:
				int numElements = BinaryCodec.readPackedInt(b);
				// A negative count, or one larger than the bytes left in the buffer, is rejected
				// before any array is allocated.
				if (numElements < 0 || numElements > b.remaining()) {
					throw new BufferUnderflowException();
				}
				keys = new KeyKey[numElements];
				for (int j = 0; j < keys.length; j++) {
					KeyKey key = KeyKey.createFromData(b);
					keys[j] = key;
				}
				break;

			default:
				addEntry(b, version, fieldID, read);
				break;
			}
			// Runs after every field, whether known or unknown, with the position where that
			// field's data started.
			checkReadLength(b, pos, version, fieldID);
    	}
    	return ++read;
    }

    /**
     * @see com.lanladex.obfuscated.SerializableMessage#writeBody(java.nio.ByteBuffer)
     */
    @Override
    public int writeBody(ByteBuffer b) {
    	int written = super.writeBody(b);
    	byte count = 0;
    	int encodedCountPos = reserveByte(b);
    	// When keys is null, no field is written and the reserved count stays 0.
    	if (keys != null) {
    		count++;
    		int lengthPos = reserveLength(b, 1474622883);
    		BinaryCodec.writePackedInt(keys.length, b);
    		for (KeyKey k : keys) {
				k.toBytes(b);
			}
    		patchLength(b, lengthPos);
    	}
		writeEntries(b, count, encodedCountPos, written);
    	return ++written;
    }
    
}
