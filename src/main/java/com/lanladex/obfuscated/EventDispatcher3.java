/*
 * Wraps each meta event's element, type and data in an EventNotifier and passes it to the
 * inherited dispatchTo.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

/**
 * Dispatches events to the registered listeners.
 */
public class EventDispatcher3 extends WeakListenerRegistry implements MetaEventListener {

    public void onEvent(final ElementHolder element, final EEventType eventType, final Object data) {
        this.dispatchTo(new EventNotifier(this, element, eventType, data));
    }

}
