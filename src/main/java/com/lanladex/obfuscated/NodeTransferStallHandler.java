/*
 * When completed, a transfer that is started, request-sent or transferring goes through
 * FragmentNodeTransfer.access$1100 and is set to MAYBE_ONLINE. In every state, its idle threshold
 * is then pushed a fixed span past now.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.content.remote.download.job.NodeTransfer$State;

class NodeTransferStallHandler implements Completable2 {
	
	final FragmentNodeTransfer FOO;

	NodeTransferStallHandler(FragmentNodeTransfer nodeTransfer) {
		FOO = nodeTransfer;
	}

	public void complete() {
		if ((FOO.state == NodeTransfer$State.TRANSFERRING)
				|| (FOO.state == NodeTransfer$State.REQUEST_SENT)
				|| (FOO.state == NodeTransfer$State.STARTED)) {
			FragmentNodeTransfer.access$1100(FOO);
			FOO.setState(NodeTransfer$State.MAYBE_ONLINE);
		}
		FOO.idleThresholdMillis = Clock.now() + 86313600000L;
	}
}
