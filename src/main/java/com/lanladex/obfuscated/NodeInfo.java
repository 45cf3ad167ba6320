/*
 * Read-only view of a node: its NodeId and an integer status.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

public interface NodeInfo {

	NodeId getNodeId();

	int getStatus();

}
