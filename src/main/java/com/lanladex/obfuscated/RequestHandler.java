/*
 * Declares eight routing methods, one per listener type, five of them overloads named submit that
 * differ only by listener and argument types, so the call site's static types choose which one
 * runs.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;
import com.lanladex.common.domain.ElementKey;

/**
 * Callbacks for incoming server events, each handed the listener that should receive it.
 */
public interface RequestHandler {

    void onElementEvent(ElementListener2 server, Message301 event,
            ElementKey k, VerifyingKey key, String idString, String machineHost);

    void submit(RelationsReceiver server, Signature signature);

    void requestUpdate(ItemListener2 server, Signature signature);

    void submit(ElementUpdateListener server, ElementKey k[]);

    void submit(ReloadListener server, NetworkAddress a,
            Signature signature);

    /**
     * Takes the same String allocId as the overload below, so passing null as the listener would
     * make a call ambiguous.
     */
    void submit(ElementKeyListener3 server, String allocId);

    void connect(BatchCallback server, ElementKey[] c,
            MachineId machineId, Signature signature);

    void submit(StringConsumer server, String allocId,
            ElementKey chainRef);

}
