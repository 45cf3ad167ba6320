/*
 * Holds a raw block of bytes copied from a buffer, together with the hash and level it was read
 * under. Any read failure becomes an ApplicationRuntimeException whose message dumps the buffer.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class TableEntry {
	public int level = 0;
	public int hash;
	public byte data[];
	public boolean unknownFlag;

	public TableEntry(ByteBuffer buf, int length, int hash, int level) {
		try {
			data = new byte[length];
			// Copies exactly length bytes and advances the buffer position by that many.
			buf.get(data);
			this.level = level;
			this.hash = hash;
		} catch (BufferUnderflowException e) {
			throw new ApplicationRuntimeException("Could not read unknown: " + buf + ", " + length
					+ ", " + hash + ", " + level + ", "
					+ ByteFormat.formatBufferDefault(buf) + " (buffer underflow)");
		} catch (RuntimeException e) {
			throw new ApplicationRuntimeException("Could not read unknown: " + buf + ", " + length
					+ ", " + hash + ", " + level + ", "
					+ ByteFormat.formatBufferDefault(buf));
		}
	}
}
