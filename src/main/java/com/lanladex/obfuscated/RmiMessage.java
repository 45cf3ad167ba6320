/*
 * Base for messages stored as TaggedRecord2, created empty or read from a ByteBuffer by the
 * superclass. Subclasses give the message type. The public sequenceNumber and payload fields carry
 * per-call data. needsReplicationDecider, getRawType and createFromBytes throw by default, so they
 * may only be called on subclasses that override them.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

import java.nio.ByteBuffer;

public abstract class RmiMessage extends TaggedRecord2 {
	public short sequenceNumber;
	public Object payload;
	protected SerializableException serializableException;

	public RmiMessage() {
	}

	public RmiMessage(final ByteBuffer buf) {
		super(buf);
	}

	public abstract PartitioningKey getMessageType();

	public boolean isSynchronous() {
		return false;
	}

	/**
	 * The default throws a bare RuntimeException, so a subclass that can survive a lost connection
	 * has to override this.
	 */
	public void onConnectionError(final ConnectionException ce) {
		throw new RuntimeException();
	}

	/**
	 * A serialization failure is only stored in serializableException for later inspection;
	 * nothing is thrown here.
	 */
	public void onSerializableError(final SerializableException ce) {
		this.serializableException = ce;
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
	}

	@Override
	public String toString() {
		return this.getClass().getName();
	}

	public boolean needsReplicationDecider() {
		throw new RuntimeException(new StringBuilder("you should have asked replicate decider for ")
				.append(this.getClass().getSimpleName()).toString());
	}

	public byte getRawType() {
		throw new RuntimeException(new StringBuilder("you should have asked someone else for ")
				.append(this.getClass().getSimpleName()).toString());
	}

	public boolean isLegacy() {
		return false;
	}

	public SequencedMessage createFromBytes(final ByteBuffer buf) {
		throw new RuntimeException(new StringBuilder("you should have used the legacy factory for ")
				.append(this.getClass().getSimpleName()).toString());
	}
}
