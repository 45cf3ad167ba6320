/*
 * Wrapper around a node addressed under the name "MANAGEMENT"; every constructor leads to the
 * ErrorDialogModel one. dispatchAction sends an action number as an IntValueMessage2 together with
 * the given handler.
 */
package com.lanladex.obfuscated;

public class ManagementPanel extends BaseWrapper implements Marker2 {
	
	public ManagementPanel(Endpoint node) {
		this(new MultiTargetRef(node));
	}

	public ManagementPanel(EndpointSource nodeSrc) {
		this(new ErrorDialogModel(nodeSrc, "MANAGEMENT"));
	}

	public ManagementPanel(ErrorDialogModel node) {
		super(node);
	}

	public void dispatchAction(ItemsHandler itemsHandler, int action) {
		target.send(new IntValueMessage2(action), itemsHandler);
	}
}
