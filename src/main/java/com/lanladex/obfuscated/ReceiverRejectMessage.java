/*
 * A stream message telling that a receiver refused the stream, carrying a reason byte and an
 * optional receiver id. After the base message fields, the wire layout is the reason byte, then a
 * presence flag of 0 or 1, then the node id if the flag is set.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

import java.nio.ByteBuffer;

/**
 * This node is unable to accept the stream.
 * 
 */
public class ReceiverRejectMessage extends RefMessage {

	private NodeId receiverId;
	private byte reason;

	public ReceiverRejectMessage(NodeId receiverId, MessageHeader ref, byte reason) {
		super(ref);
		this.receiverId = receiverId;
		this.reason = reason;
	}

	public NodeId getReceiverId() {
		return this.receiverId;
	}

	@Override
	public byte getType() {
		// -48 is the type code that identifies this message kind.
		return -48;
	}

	public byte getReason() {
		return reason;
	}

	/**
	 * Fields must be read in exactly the order toBytes writes them. Any nonzero flag byte counts
	 * as a present receiver id, and zero leaves it null.
	 */
	public ReceiverRejectMessage(ByteBuffer buf) {
		super(buf);
		assert (buf != null);
		this.reason = BinaryCodec.readByte(buf);
		boolean hasReceiverId = buf.get() != 0;
		if (hasReceiverId) {
			this.receiverId = NodeId.createFromData(buf);
		} else {
			this.receiverId = null;
		}
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert (buf != null);
		BinaryCodec.writeByte(this.reason, buf);
		if (receiverId == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			receiverId.toBytes(buf);
		}
	}

	@Override
	public String toString() {
		String result = super.toString();
		result += "\t\treason: " + this.reason + "\n";
		result += "\t\treceiverId: " + this.receiverId + "\n";
		return result;
	}
}
