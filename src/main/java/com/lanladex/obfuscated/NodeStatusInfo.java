/*
 * Wraps a node id as node info whose status is always the constant 11.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

public class NodeStatusInfo implements NodeInfo {

    private NodeId nodeId;

    public NodeId getNodeId() {
        return this.nodeId;
    }

    public int getStatus() {
        return 11;
    }

    public NodeStatusInfo(NodeId info) {
        this.nodeId = info;
    }
}
