package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

/**
 * Receives the node ids and their addresses of a NodeAddressMessage reply.
 */
public interface NodesListener extends RemoteErrorListener {
	void onNodesChanged(NodeId[] nodeIds, NetworkAddress[] addresses);
}
