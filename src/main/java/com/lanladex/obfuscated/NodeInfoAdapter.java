/*
 * Presents a transfer job as node information by delegating: the node id is what the job's
 * fragment returns from getStorageNodeIdOrDummy, and the status is the job's state ordinal.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

/**
 * Exposes an {@link AbstractTransferJob} as {@link NodeInfo}.
 */
public class NodeInfoAdapter implements NodeInfo {

    private AbstractTransferJob node;

    public NodeInfoAdapter(AbstractTransferJob node) {
        this.node = node;
    }

    public NodeId getNodeId() {
        return node.getFragment().getStorageNodeIdOrDummy();
    }

    public int getStatus() {
        return node.getStateOrdinal();
    }

}
