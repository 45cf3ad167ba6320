package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Request of type 22 for the addresses of the given nodes; the reply is a NodeAddressMessage
 * (type 23) that hands the nodes and their addresses to the NodesListener of the call.
 */
public class NodeIdListMessage extends AbstractRecordType implements NodesListener {

	private NodeId[] nodeIds;

	private NodeAddressMessage addresses;

	public NodeIdListMessage(NodeId[] nodeIds) {
		super();
		this.nodeIds = nodeIds;
	}

	public byte getType() {
		return 22;
	}

	public final boolean needsReplicationDecider() {
		return false;
	}

	public void onNodesChanged(NodeId[] ids, NetworkAddress[] found) {
		// The reply is kept in memory only; toBytes writes the node ids alone.
		this.addresses = new NodeAddressMessage(ids, found);
	}

	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	/**
	 * A presence byte, then the packed count and the node ids; must match toBytes.
	 */
	public NodeIdListMessage(ByteBuffer b) {
		super(b);
		assert b != null;
		if (b.get() == 0) {
			nodeIds = null;
		} else {
			int len = BinaryCodec.readPackedInt(b);
			// Every entry takes at least one byte, so a count above the remaining bytes cannot be
			// valid and is rejected before the array is allocated.
			if (len < 0 || len > b.remaining()) {
				throw new BufferUnderflowException();
			}
			nodeIds = new NodeId[len];
			for (int i = 0; i < len; i++) {
				nodeIds[i] = NodeId.createFromData(b);
			}
		}
	}

	public void toBytes(ByteBuffer bb) {
		super.toBytes(bb);
		assert bb != null;
		if (nodeIds != null) {
			bb.put((byte) 1);
			BinaryCodec.writePackedInt(nodeIds.length, bb);
			for (NodeId id : nodeIds) {
				id.toBytes(bb);
			}
		} else {
			bb.put((byte) 0);
		}
	}

	public String toString() {
		String s = super.toString();
		return s + "\t\tnodeids: " + Arrays.toString(nodeIds) + "\n";
	}

}
