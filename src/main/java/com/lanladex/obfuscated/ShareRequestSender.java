/*
 * Builds a message from each method's key, fragment or signature arguments and hands it, with the
 * caller's reply handler, to the inherited target to send.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

public class ShareRequestSender extends BaseWrapper implements MarkerInterface {
    public ShareRequestSender(ErrorDialogModel server) {
        super(server);
    }

    /**
     * Each enqueue method sends one message through the target, and the handler receives the
     * reply.
     */
    public void enqueueSignatures(Refreshable12 handler, HashKey data, short[] sig) {
        this.target.send(new ShortArrayMessage(data, sig), handler);
    }

    /**
     * The routing hash, source key ID, fragment data and signature go into one
     * PersistedFragmentMessage, in argument order.
     */
    public void enqueueShareRequest(Refreshable12 handler, HashKey routing, short sourceKeyID, FragmentTupel data, AddressedMessage sig) {
        this.target.send(new PersistedFragmentMessage(routing, sourceKeyID, data, sig), handler);
    }

    public void enqueueLink(StateInitializer handler, HashKey fileKey, HashKey myKey) {
        this.target.send(new FirstKeyPair(fileKey, myKey), handler);
    }

    /**
     * File key, data key and signature go into one HashKeyPacket, in that order.
     */
    public void enqueueKeyUpdate(Releasable handler, HashKey fileKey, FiveByteKey dataKey, FiveByteKey sig) {
        this.target.send(new HashKeyPacket(fileKey, dataKey, sig), handler);
    }
}
