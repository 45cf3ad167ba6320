/*
 * Serializes a record holding a folder's name path, its root key, an array of element keys and an
 * ElementRef built from the folder's entry store. writeBody writes each non-null field as a
 * property tagged with an int key and a length. readBody matches those same keys in a switch, so
 * the order of properties does not matter, and hands properties with any other key to addEntry.
 * Both methods call the superclass first and return its version plus one.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ElementPathMessage extends AbstractRecord {

	private NamePath path;

	private ElementKey key;

	private ElementKey[] keys;

	private ElementRef ref;

	public ElementPathMessage(FolderNode folder, ElementKey[] keys) {
		assert keys.length > 0;
		this.path = folder.getPath();
		this.key = folder.getRoot().getKey();
		this.keys = keys;
		ref = new ElementRef(folder.getEntryStore(), folder);
	}

	public short getType() {
		return 1408;
	}

	public ElementPathMessage() {
	}

	public int readBody(ByteBuffer buffer) {
		int version = super.readBody(buffer);
		// The property count is a single byte, read back from the byte that writeBody reserves and
		// later fills through writeEntries.
		byte numProps = buffer.get();
		for (int i = 0; i < numProps; i++) {
			int length = BinaryCodec.readEncodedShort(buffer);
			int key = buffer.getInt();
			int valueStart = buffer.position();
			switch (key) {
			case -1378694209:
				int len = BinaryCodec.readPackedInt(buffer);
				// A negative count, or one larger than the bytes left, fails as
				// BufferUnderflowException before the array is allocated.
				if (len < 0 || len > buffer.remaining()) {
					throw new BufferUnderflowException();
				}
				this.keys = new ElementKey[len];
				for (int k = 0; k < len; k++) {
					this.keys[k] = ElementKey.createFromData(buffer);
				}
				break;
			case 3440774:
				this.ref = (ElementRef) GeneralSerializer.INSTANCE
						.getLanladexSerializer().deserialize(buffer);
				break;

			case -1413299531:
				this.key = ElementKey.createFromData(buffer);
				break;

			case -464880554:
				this.path = (NamePath) GeneralSerializer.INSTANCE
						.getLanladexSerializer().deserialize(buffer);
				break;

			default:
				addEntry(buffer, length, key, version);
				break;
			}
			// Runs after every property, unknown ones included, comparing the bytes consumed since
			// valueStart with the length read before the key.
			checkReadLength(buffer, valueStart, length, key);
		}

		return version + 1;
	}

	public int writeBody(ByteBuffer buffer) {
		int version = super.writeBody(buffer);
		byte num = 0;
		// Reserves the count byte up front, because num is only known after all fields are
		// written; writeEntries then gets both the count and this slot.
		int misc = reserveByte(buffer);
		if (this.key != null) {
			num++;
			// reserveLength writes the key and a length slot, and patchLength fills that slot once
			// the value's size is known.
			int ref = reserveLength(buffer, -1413299531);
			this.key.toBytes(buffer);
			patchLength(buffer, ref);
		}
		if (this.path != null) {
			num++;
			int ref = reserveLength(buffer, -464880554);
			this.path.toBytes(buffer);
			patchLength(buffer, ref);
		}
		if (keys != null) {
			num++;
			int ref = reserveLength(buffer, -1378694209);
			BinaryCodec.writePackedInt(this.keys.length, buffer);
			for (ElementKey key : keys)
				key.toBytes(buffer);
			patchLength(buffer, ref);
		}
		if (this.ref != null) {
			num++;
			int ref = reserveLength(buffer, 3440774);
			this.ref.toBytes(buffer);
			patchLength(buffer, ref);
		}

		writeEntries(buffer, num, misc, version);
		return version + 1;
	}

}
