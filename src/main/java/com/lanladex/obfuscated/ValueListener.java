package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

/**
 * Receives the node value of a NodeRecordMessage reply.
 */
public interface ValueListener extends RemoteErrorListener {
	void onValueChanged(NodeId nodeId, int type, double newValue);
}
