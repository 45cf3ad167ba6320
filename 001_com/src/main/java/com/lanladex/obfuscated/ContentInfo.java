package com.lanladex.obfuscated;

import com.lanladex.domain.content.remote.download.job.NodeTransfer$State;

/**
 * The state changes a fragment transfer to a node may make, checked by FragmentNodeTransfer before
 * it takes on a new state: a request goes out while the node may be online, the node starts and
 * then transfers, and any unfinished state can fall back to MAYBE_ONLINE. COMPLETED is final.
 */
final class ContentInfo {

    private ContentInfo() {
    }

    static void checkTransition(NodeTransfer$State from, NodeTransfer$State to) {
        boolean allowed;
        switch (from) {
        case MAYBE_ONLINE:
            allowed = to == NodeTransfer$State.REQUEST_SENT || to == NodeTransfer$State.COMPLETED;
            break;
        case REQUEST_SENT:
            allowed = to == NodeTransfer$State.STARTED || to == NodeTransfer$State.MAYBE_ONLINE;
            break;
        case STARTED:
            allowed = to == NodeTransfer$State.TRANSFERRING || to == NodeTransfer$State.MAYBE_ONLINE;
            break;
        case TRANSFERRING:
            allowed = to == NodeTransfer$State.COMPLETED || to == NodeTransfer$State.MAYBE_ONLINE;
            break;
        default:
            allowed = false;
        }
        if (!allowed) {
            throw new IllegalStateException("Transfer cannot change from " + from + " to " + to);
        }
    }
}
