package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

/**
 * Requests to the server whose replies go to the given receiver.
 */
public interface NodeEventListener2 {

	void queueItemRequest(BatchListener receiver, int itemId);

	void queueIntCommand(ElementBatchListener receiver, int tag);

	void queueNodeIdsRequest(NodesListener receiver, NodeId[] nodeIds);
}
