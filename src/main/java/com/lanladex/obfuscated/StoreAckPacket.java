/*
 * A message carrying a record's NodeId after the header fields. toBytes writes the header and then
 * the id, and the ByteBuffer constructor reads them back in the same order.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

import java.nio.ByteBuffer;

public class StoreAckPacket extends RefMessage {

	private NodeId recordId;

	public StoreAckPacket(NodeId hashKey, MessageHeader header) {
		super(header);
		this.recordId = hashKey;
		// The id must be non-null; this is asserted here and again in toBytes.
		assert recordId != null;
	}

	public NodeId getRecordId() {
		return recordId;
	}

	@Override
	public byte getType() {
		return -42;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		assert recordId != null;
		recordId.toBytes(buffer);
	}

	public StoreAckPacket(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		recordId = NodeId.createFromData(buffer);
	}

	@Override
	public String toString()
	{
		String out = super.toString();
		out += "\t\t" + "recId: " + recordId + "\n";
		return out;
	}
}
