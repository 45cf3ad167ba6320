/*
 * Routes element events from the session's event manager to the cached holder of each element.
 * Login and logout events are also forwarded to the element cache first. The constructor registers
 * this object with the event manager and attaches one registry listener over the same cache. The
 * session is then handled by handle, dispatchTypedEvent, onLogin and onLogout.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventDispatcher implements ResultHandler4 {

    private static final Logger log = LoggerFactory.getLogger(EventDispatcher.class);

    private final ElementCache4 elementManager;

    private ElementEventDispatcher registryListener;

    public EventDispatcher(ElementCache4 elementManager) {
        this.elementManager = elementManager;
        // Registration happens in the constructor, so events can arrive before the constructor
        // finishes registerListeners.
        AppContext.getSession().getEventManager().setListener(this);
        registerListeners();
    }

    @Override
    public void handle(ElementEvent element) {
        // The holder is looked up before login or logout handling runs, so the event is applied to
        // the holder that was cached at arrival.
        ElementHolder holder = elementManager.getCached(element.key.elem);
        try {
            if (element.eventType == EEventType.LOGIN) {
                onLogin((FolderElement) element.element);
            } else if (element.eventType == EEventType.LOGOUT) {
                // Logout events reach the holder with no element, and their data must be a
                // NotLoggedInException.
                element.element = null;
                onLogout((NotLoggedInException) element.data);
            }
            if (holder != null) {
                try {
                    // applyEvent throws ElementDeletedException undeclared; this lets it be caught
                    if (false) {
                        throw (ElementDeletedException) null;
                    }
                    holder.applyEvent(element.element == null ? null
                            : element.element, element.eventType, element.data);
                } catch (ElementDeletedException ex) {
                    // A deletion found while applying the event becomes a DELETED event with the
                    // exception as its data.
                    holder.applyEvent(null, EEventType.DELETED, ex);
                }
            }
        } catch (ClassCastException ex) {
            // A payload of the wrong type for LOGIN or LOGOUT ends up here and is logged. It is
            // not rethrown.
            log.error("Got event " + element + " for item " + holder, ex);
        }
    }

    /**
     * Applies an event with no element or data, and only if the element is cached. Login and
     * logout must go through handle.
     */
    public void dispatchTypedEvent(ElementKey key, EEventType eventType) {
        assert eventType != EEventType.LOGIN;
        assert eventType != EEventType.LOGOUT;
        ElementHolder element = elementManager.getCached(key);
        if (element != null) {
            element.applyEvent(null, eventType, null);
        }
    }

    public synchronized void onLogin(FolderElement root) {
        assert root != null;
        elementManager.onLogin(root);
        // Listeners are registered only once; later logins keep the existing dispatcher.
        registerListeners();
    }

    private void registerListeners() {
        // The null check keeps a single registry listener across the constructor and every later
        // login.
        if (registryListener == null) {
            registryListener = new ElementEventDispatcher(elementManager);
            AppContext.getSettings().getRegistry().addListener(registryListener);
        }
    }

    public void onLogout(NotLoggedInException notLoggedInException) {
        this.elementManager.onLogout(notLoggedInException);
    }
}
