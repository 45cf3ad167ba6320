/*
 * Turns each request into a message object and passes it, together with the listener given by the
 * caller, to send on the target field it inherits. Every method follows this one pattern and adds
 * no logic of its own.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

/**
 * Protocol command sender
 */
public class CommandSender extends BaseWrapper implements NodeEventListener2 {
    public CommandSender(ErrorDialogModel serializationProtocol) {
        super(serializationProtocol);
    }

    public void queueDoubleUpdate(MachineRegistrationListener receiver, CipherKey secretKey, String contentId,
                                  int paidMb, double remainingMb) {
        // The message takes the key, content id, paid amount and remaining amount in the same
        // order as the arguments.
        target.send(new SymmetricKeyMessage(secretKey, contentId, paidMb, remainingMb), receiver);
    }

    public void queueEmptyRequest(KeyPairReceiver receiver) {
        // KeyedMessage2 is built with no arguments, so only the listener differs between calls.
        target.send(new KeyedMessage2(), receiver);
    }

    public void queueItemRequest(BatchListener receiver, int itemId) {
        target.send(new IndexedRecord(itemId), receiver);
    }

    public void queueStringRequest(ValueListener receiver,
                                   MachineDataRecord request,
                                   BackupList data,
                                   String parameter,
                                   int actionCode,
                                   int memo) {
        // All five values go into RoutingBackupMessage in argument order, unchanged.
        target.send(new RoutingBackupMessage(
                request,
                data,
                parameter,
                actionCode,
                memo
        ), receiver);
    }

    public void queueIntCommand(ElementBatchListener receiver, int tag) {
        target.send(new StatusArrayMessage(tag), receiver);
    }

    public void queueNodeIdsRequest(NodesListener receiver, NodeId[] nodeIds) {
        // The array is passed on as given; nothing here copies or checks it.
        target.send(new NodeIdListMessage(nodeIds), receiver);
    }
}
