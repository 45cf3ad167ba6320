package com.lanladex.obfuscated;

import gnu.trove.TLongIntHashMap;
import gnu.trove.TLongIntIterator;

import java.nio.ByteBuffer;

/**
 * Written for StampIndex: stores a user's stamp map (element key as long to stamp) as a count
 * followed by the long/int pairs.
 */
public class TLongIntMapCodec implements ByteSerializer {

	public byte[] toBytes(Object o) {
		TLongIntHashMap map = (TLongIntHashMap) o;
		ByteBuffer buffer = ByteBuffer.allocate(4 + map.size() * 12);
		buffer.putInt(map.size());
		for (TLongIntIterator it = map.iterator(); it.hasNext();) {
			it.advance();
			buffer.putLong(it.key());
			buffer.putInt(it.value());
		}
		return buffer.array();
	}

	/**
	 * Reads from offset to the end of the array.
	 */
	public TLongIntHashMap fromBytes(byte[] data, int offset) {
		ByteBuffer buffer = ByteBuffer.wrap(data, offset, data.length - offset);
		int count = buffer.getInt();
		TLongIntHashMap map = new TLongIntHashMap(Math.max(count, 10));
		for (int i = 0; i < count; i++) {
			long key = buffer.getLong();
			map.put(key, buffer.getInt());
		}
		return map;
	}
}
