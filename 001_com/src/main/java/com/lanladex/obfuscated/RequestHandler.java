package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;
import com.lanladex.common.domain.ElementKey;

/**
 * Callbacks for incoming server events, each handed the listener that should receive it.
 */
public interface RequestHandler {

    void onElementEvent(ElementListener2 server, Message301 event,
            ElementKey k, VerifyingKey key, String idString, String machineHost);

    void onSignedEvent(SignedEventListener server, Signature signature);

    void onItemEvent(ItemListener2 server, Signature signature);

    void onElementUpdate(ElementUpdateListener server, ElementKey k[]);

    void onReload(ReloadListener server, NetworkAddress a,
            Signature signature);

    void onAllocation(ElementKeyListener3 server, String allocId);

    void onBatch(BatchCallback server, ElementKey[] c,
            MachineId machineId, Signature signature);

    void onChainEvent(StringConsumer server, String allocId,
            ElementKey chainRef);

}
