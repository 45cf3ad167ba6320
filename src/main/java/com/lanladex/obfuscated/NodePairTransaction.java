/*
 * Holds a source node id and a target node id, and passes the transaction id byte to the
 * TimedValue superclass; both ids are set only in the constructor.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

public class NodePairTransaction extends TimedValue {

	private NodeId sourceNodeId;
	private NodeId targetNodeId;
	
	public NodePairTransaction(NodeId sourceNodeId, NodeId targetNodeId, byte transactionId) {
		super(transactionId);
		this.sourceNodeId = sourceNodeId;
		this.targetNodeId = targetNodeId;
	}
	
	public NodeId getSourceNodeId() {
		return sourceNodeId;
	}
	
	public NodeId getTargetNodeId() {
		return targetNodeId;
	}
}
