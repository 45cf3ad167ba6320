/*
 * Callback for a node set: either a full refresh, or a single node added or removed.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

public interface NodeListener {
   void onRefresh();

   void onNodeAdded(NodeId nodeId);

   void onNodeRemoved(NodeId nodeId);
}
