/*
 * Task states with fixed integer codes used in binary form. toBytes writes the code as a four-byte
 * int, and fromBytes maps it back.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public enum TaskState {

	START(0), IN_PROGRESS(1), OK(100), FAILED(101), CANCELED(102);

	private final int code;

	private TaskState(final int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}

	public static TaskState fromCode(final int code) {
		TaskState[] values;
		for (int length = (values = values()).length, i = 0; i < length; ++i) {
			final TaskState state = values[i];
			if (state.getCode() == code) {
				return state;
			}
		}
		// A code with no state, such as 2, gives null rather than an exception.
		return null;
	}

	public void toBytes(final ByteBuffer buffer) {
		buffer.putInt(this.getCode());
	}

	public static TaskState fromBytes(final ByteBuffer buffer) {
		return fromCode(buffer.getInt());
	}
}
