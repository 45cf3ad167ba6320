/*
 * Serializable message holding a map from ElementKey to VersionedPrivateKey, which is created on
 * the first put. The accessors treat a missing map as empty. clone copies the map itself but
 * shares its keys and values. readBody and writeBody encode the map as one tagged field after the
 * superclass fields, and the field is written only when the map exists.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ElementMapBlock extends SerializableMessage implements Cloneable {
	private HashMap elementMap;
	
	/**
	 * Returns the map's live key set, so removing keys through it changes this block; with no map
	 * yet it returns an immutable empty list.
	 */
	public Collection getElementKeys() {
		if (this.elementMap == null) {
			return Collections.emptyList();
		}
		return this.elementMap.keySet();
	}
	
	public VersionedPrivateKey getEntry(final ElementKey elementKey) {
		if (this.elementMap == null) {
			return null;
		}
		return (VersionedPrivateKey) this.elementMap.get(elementKey);
	}
	
	public void putEntry(final ElementKey elementKey, final VersionedPrivateKey versionedPrivateKey) {
		if (this.elementMap == null) {
			this.elementMap = new HashMap();
		}
		this.elementMap.put(elementKey, versionedPrivateKey);
	}
	
	/**
	 * Returns false both when no map exists and when the key was absent or mapped to null.
	 */
	public boolean removeEntry(final ElementKey elementKey) {
		if (this.elementMap != null) {
			if (this.elementMap.remove(elementKey) != null) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}
	
	@Override
	public short getType() {
		return 323;
	}
	
	@Override
	public ElementMapBlock clone() {
		try {
			// super.clone copies only the map reference, so the map is cloned here to keep puts
			// and removes on the copy from reaching the original.
			final ElementMapBlock elementMapBlock = (ElementMapBlock) super.clone();
			if (this.elementMap != null) {
				elementMapBlock.elementMap = (HashMap) this.elementMap.clone();
			}
			return elementMapBlock;
		} catch (CloneNotSupportedException e) {
			throw new ApplicationRuntimeException(e);
		}
	}
	
	@Override
	public int readBody(final ByteBuffer byteBuffer) {
		final int version = super.readBody(byteBuffer);
		final int n = byteBuffer.get();
		// Each field is stored with its length and tag; unknown tags are handed to addEntry.
		for (int i = 0; i < n; ++i) {
			final int encodedShort = BinaryCodec.readEncodedShort(byteBuffer);
			final int key = byteBuffer.getInt();
			final int position = byteBuffer.position();
			switch (key) {
			case 1559801053: {
				int count = BinaryCodec.readPackedInt(byteBuffer);
				// A fresh map replaces any existing one, so reading into a reused block drops its
				// earlier entries.
				this.elementMap = new HashMap();
				for (int j = 0; j < count; ++j) {
					final ElementKey fromData = ElementKey.createFromData(byteBuffer);
					final VersionedPrivateKey hardInstance = VersionedPrivateKey.fromBuffer(byteBuffer);
					this.elementMap.put(fromData, hardInstance);
				}
				break;
			}
			default: {
				this.addEntry(byteBuffer, encodedShort, key, version);
				break;
			}
			}
			this.checkReadLength(byteBuffer, position, encodedShort, key);
		}
		// Returns one more than the superclass value, for example 2 when super returned 1, just as
		// writeBody does.
		return version + 1;
	}
	
	@Override
	public int writeBody(final ByteBuffer byteBuffer) {
		final int version = super.writeBody(byteBuffer);
		byte b = 0;
		// Reserves the field-count byte; writeEntries fills it with b once the fields are written,
		// so b is 0 without a map and 1 with one.
		final int countPos = this.reserveByte(byteBuffer);
		if (this.elementMap != null) {
			++b;
			final int length = this.reserveLength(byteBuffer, 1559801053);
			int i = this.elementMap.size();
			BinaryCodec.writePackedInt(i, byteBuffer);
			for (final Map.Entry entry : (Set<Map.Entry>) this.elementMap.entrySet()) {
				final ElementKey elementKey = (ElementKey) entry.getKey();
				final VersionedPrivateKey versionedPrivateKey = (VersionedPrivateKey) entry.getValue();
				elementKey.toBytes(byteBuffer);
				versionedPrivateKey.toBytes(byteBuffer);
				--i;
			}
			// i counts down from the size written up front, so reaching zero confirms the count
			// matches the pairs actually written.
			assert i == 0;
			this.patchLength(byteBuffer, length);
		}
		this.writeEntries(byteBuffer, b, countPos, version);
		return version + 1;
	}
}
