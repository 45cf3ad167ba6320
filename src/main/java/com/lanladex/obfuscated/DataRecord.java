/*
 * Reads and writes a type-0x14 message whose body follows the base fields. The body is an optional
 * byte payload and then an optional element key. The buffer constructor and toBytes each call the
 * superclass first, so the body lines up after the base fields in both directions. Every record
 * reports PartitioningKey.ZERO and opts out of the replication decider.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class DataRecord extends BaseMessage implements StateInitializer {
	private byte[] payload;
	private ElementKey elementKey;
	private OperationMessage state;
	
	@Override
	public byte getType() {
		return 0x14;
	}
	
	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}
	
	/**
	 * The state object set here is never written by toBytes or read by the constructor, so it does
	 * not survive encoding.
	 */
	public void initState() {
		this.state = new OperationMessage();
	}
	
	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	/**
	 * The payload is read with a presence byte and a packed length checked against the remaining
	 * bytes. The element key also has a presence byte.
	 */
	public DataRecord(ByteBuffer buffer) {
		super(buffer);
		
		assert buffer != null;
		
		if (buffer.get() == 0) {
			this.payload = null;
		} else {
			int length = BinaryCodec.readPackedInt(buffer);
			// For example, a length of 10 with 6 bytes left throws before the array is allocated,
			// so a corrupt length cannot cause an oversized allocation.
			if (length < 0 || length > buffer.remaining()) {
				throw new BufferUnderflowException();
			}
			this.payload = new byte[length];
			buffer.get(this.payload);
		}
		
		if (buffer.get() == 0) {
			this.elementKey = null;
		} else {
			this.elementKey = ElementKey.createFromData(buffer);
		}
	}

	/**
	 * The layout must match the buffer constructor exactly.
	 */
	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		
		assert buffer != null;
		
		if (this.payload == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			BinaryCodec.writePackedInt(this.payload.length, buffer);
			buffer.put(this.payload);
		}
		
		if (this.elementKey == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			this.elementKey.toBytes(buffer);
		}
	}
    
    @Override
    public String toString() {
    	String s = super.toString();
    	s += "\t\tbyte2: " + payload + "\n";
    	s += "\t\telementkey1: " + elementKey + "\n";
    	return s;
    }

}
