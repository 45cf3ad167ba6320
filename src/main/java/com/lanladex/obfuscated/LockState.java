package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

/**
 * Represents the locks on an element.
 */
public class LockState {

	/**
	 * The key for the element concerned
	 */
	private ElementKey key;

	/**
	 * The type of the element
	 */
	private byte type;

	/**
	 * Flags holding the set and locked state of this element
	 */
	private byte flags;

	/**
	 * The server time when this state was created
	 */
	private long timestamp;

	public LockState(ElementKey key, byte type, boolean suspensive, boolean write) {
		super();
		this.type = type;
		this.key = key;
		// Stamped with server time when built. The buffer constructor keeps the stored value.
		this.timestamp = ServerClock.currentServerMillis();
		// Bit 1 holds suspensive and is read by isSet; bit 2 holds write and is read by isLocked.
		this.flags = Utils.withFlag(this.flags, (byte) 1, suspensive);
		this.flags = Utils.withFlag(this.flags, (byte) 2, write);
	}


	public LockState(ByteBuffer bb) {
		super();
		// Read order must match toBytes: type, flags, key, timestamp.
		this.type = bb.get();
		this.flags = bb.get();
		this.key = ElementKey.createFromData(bb);
		this.timestamp = bb.getLong();
	}

	public ElementKey getKey() {
		return key;
	}

	public byte getType() {
		return type;
	}

	public boolean isLocked() {
		return Utils.hasFlags(flags, (byte) 2);
	}

	public boolean isSet() {
		return Utils.hasFlags(flags, (byte) 1);
	}

	public boolean isContainer() {
		// Only type 8 counts as a directory.
		if (type == 8) return true;
		else return false;
	}

	public void toBytes(ByteBuffer bb) {
		bb.put(this.type);
		bb.put(this.flags);
		this.key.toBytes(bb);
		bb.putLong(this.timestamp);
	}

	public static LockState fromBuffer(ByteBuffer bb) {
		return new LockState(bb);
	}

}
