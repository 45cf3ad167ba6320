/*
 * Four callbacks, each passed the listener concerned together with the changed data: counts,
 * machine details or node ids.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

public interface NodeChangeListener {
	void onBatchChanged(BatchListener batchListener, int count);

	void onElementBatchChanged(ElementBatchListener elementBatchListener, int count);

	void onMachineChanged(MachineRegistrationListener listener, CipherKey groupKey, String name,
			int type, double value);

	void onNodesUpdated(NodesListener nodesListener, NodeId[] nodeIds);
}
