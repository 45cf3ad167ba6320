package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

import java.nio.ByteBuffer;

/**
 * Reply of type 31 to a RoutingBackupMessage: hands a node, a value type and the new value to the
 * ValueListener it is processed on.
 */
public class NodeRecordMessage extends SequencedMessage {

	private NodeId nodeId;

	private int type;

	private double newValue;

	public NodeRecordMessage(NodeId nodeId, int type, double newValue) {
		this.nodeId = nodeId;
		this.type = type;
		this.newValue = newValue;
	}

	/**
	 * The listener must be a ValueListener, otherwise the cast throws ClassCastException.
	 */
	@Override
	public void process(Object listener) {
		((ValueListener) listener).onValueChanged(nodeId, type, newValue);
	}

	@Override
	public byte getType() {
		return 31;
	}

	/**
	 * Read order mirrors toBytes: a presence byte and the node id, then the type and the value.
	 */
	public NodeRecordMessage(ByteBuffer buf) {
		super(buf);
		assert buf != null;
		if (buf.get() == 0) {
			nodeId = null;
		} else {
			nodeId = NodeId.createFromData(buf);
		}
		type = buf.getInt();
		newValue = buf.getDouble();
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		if (nodeId == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			nodeId.toBytes(buf);
		}
		buf.putInt(type);
		buf.putDouble(newValue);
	}

	@Override
	public String toString() {
		String result = super.toString();
		result += "\t\tnodeid0: " + nodeId + "\n";
		result += "\t\tint1: " + type + "\n";
		result += "\t\tdouble2: " + newValue + "\n";
		return result;
	}
}
