package com.lanladex.obfuscated;

/**
 * Base of the tagged-field records that are reported or stored as settings. A subclass passes up
 * to two flags when it builds a record to be sent; a record read from bytes has both flags unset.
 * The tagged fields are read and written as in {@link SerializableMessage}.
 */
public abstract class FlaggedRecord extends SerializableMessage {

	private final boolean firstFlag;

	private final boolean secondFlag;

	public FlaggedRecord() {
		this(false, false);
	}

	public FlaggedRecord(boolean firstFlag) {
		this(firstFlag, false);
	}

	public FlaggedRecord(boolean firstFlag, boolean secondFlag) {
		this.firstFlag = firstFlag;
		this.secondFlag = secondFlag;
	}
}
