package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Reply of type 23 to a node id list request: hands the node ids and their addresses to the
 * NodesListener it is processed on. Each array has a leading flag byte telling null (0) from
 * present (non-zero).
 */
public class NodeAddressMessage extends SequencedMessage {

	private NodeId[] nodeIds;

	private NetworkAddress[] addresses;

	public NodeAddressMessage(NodeId[] nodeIds, NetworkAddress[] addresses) {
		this.nodeIds = nodeIds;
		this.addresses = addresses;
	}

	@Override
	public void process(Object listener) {
		((NodesListener) listener).onNodesChanged(nodeIds, addresses);
	}

	@Override
	public byte getType() {
		return 23;
	}

	public NodeAddressMessage(ByteBuffer b) {
		super(b);
		assert (b != null);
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
		if (b.get() == 0) {
			addresses = null;
		} else {
			int len = BinaryCodec.readPackedInt(b);
			if (len < 0 || len > b.remaining()) {
				throw new BufferUnderflowException();
			}
			addresses = new NetworkAddress[len];
			for (int i = 0; i < len; i++) {
				addresses[i] = NetworkAddress.readAddress(b);
			}
		}
	}

	@Override
	public void toBytes(ByteBuffer bb) {
		super.toBytes(bb);
		assert (bb != null);
		if (nodeIds != null) {
			bb.put((byte) 1);
			BinaryCodec.writePackedInt(nodeIds.length, bb);
			for (NodeId id : nodeIds) {
				id.toBytes(bb);
			}
		} else {
			bb.put((byte) 0);
		}
		if (addresses != null) {
			bb.put((byte) 1);
			BinaryCodec.writePackedInt(addresses.length, bb);
			for (NetworkAddress a : addresses) {
				a.toBytes(bb);
			}
		} else {
			bb.put((byte) 0);
		}
	}

	@Override
	public String toString() {
		String str = super.toString();
		if (nodeIds != null) {
			str = str + "\t\tNodeId[" + nodeIds.length + "]:\n";
			for (NodeId id : nodeIds) {
				str = str + "\t\t\tvar0: " + id + "\n";
			}
		}
		if (addresses != null) {
			str = str + "\t\tAddress[" + addresses.length + "]:\n";
			for (NetworkAddress address : addresses) {
				str = str + "\t\t\tvar1: " + address + "\n";
			}
		}
		return str;
	}
}
