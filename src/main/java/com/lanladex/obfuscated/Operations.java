package com.lanladex.obfuscated;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * The answer of the search server: one result record per element type, indexed by the type byte
 * the search asked for (a search request carries one flag per type). Types not searched have no
 * record.
 */
public class Operations {

	private final FlaggedOpsRecord[] results;

	public Operations(FlaggedOpsRecord[] results) {
		assert results != null;
		this.results = results;
	}

	/**
	 * Returns the result record for the given type, or null when that type was not searched.
	 */
	public FlaggedOpsRecord getResult(byte type) {
		if (type < 0 || type >= results.length) {
			return null;
		}
		return results[type];
	}

	/**
	 * Reads the packed count, then for each type a presence byte (0 for none) and the record.
	 * Must mirror toBytes.
	 */
	public static Operations createFromData(ByteBuffer buffer) {
		int count = BinaryCodec.readPackedInt(buffer);
		// Each type takes at least its presence byte, so a larger count cannot be valid.
		if (count < 0 || count > buffer.remaining()) {
			throw new BufferUnderflowException();
		}
		FlaggedOpsRecord[] results = new FlaggedOpsRecord[count];
		for (int i = 0; i < count; i++) {
			if (buffer.get() != 0) {
				results[i] = FlaggedOpsRecord.readRecord(buffer);
			}
		}
		return new Operations(results);
	}

	public void toBytes(ByteBuffer buffer) {
		BinaryCodec.writePackedInt(results.length, buffer);
		for (FlaggedOpsRecord result : results) {
			if (result == null) {
				buffer.put((byte) 0);
			} else {
				buffer.put((byte) 1);
				result.toBytes(buffer);
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder(getClass().getSimpleName());
		for (int i = 0; i < results.length; i++) {
			if (results[i] != null) {
				s.append(", type ").append(i).append(": ").append(results[i]);
			}
		}
		return s.toString();
	}
}
