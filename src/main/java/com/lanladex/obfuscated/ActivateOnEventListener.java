package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

/**
 * Waits, as a pending listener, for the next event of a context whose element was not there yet,
 * and activates the context again then.
 */
class ActivateOnEventListener implements MetaEventListener {

    final ContextItem owner;

    ActivateOnEventListener(ContextItem owner) {
        this.owner = owner;
    }

    public void onEvent(ElementHolder source, EEventType type, Object data) {
        owner.activate();
    }
}
