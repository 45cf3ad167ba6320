/*
 * Event record holding a key, an optional element, a payload and an event type, all as public
 * mutable fields.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementException;

public class ElementEvent {

    public KeyKey key;

    public Element2 element;

    public Object data;

    public EEventType eventType;

    /**
     * Used when there is no element: element stays null, and with assertions enabled the payload
     * must be non-null and the type DELETED, ERROR or LOGOUT.
     */
    public ElementEvent(KeyKey key, ElementException data, EEventType eventType) {
        assert data != null;
        assert eventType == EEventType.DELETED || eventType == EEventType.ERROR || eventType == EEventType.LOGOUT;

        this.key = key;
        this.data = data;
        this.eventType = eventType;
    }

    public ElementEvent(Element2 element, Object data, EEventType eventType) {
        // The key always comes from the element, so a null element fails here with
        // NullPointerException.
        this.key = element.getFullKey();
        // With assertions enabled, an unreadable element is accepted only if it is a user element
        // or the event is an error.
        assert element.isReadable() || element instanceof UserElement || eventType == EEventType.ERROR;
        this.element = element;
        this.data = data;
        this.eventType = eventType;
    }

    @Override
    public String toString() {
        return key + ", " + element + "\t" + data + "\t" + eventType;
    }
}
