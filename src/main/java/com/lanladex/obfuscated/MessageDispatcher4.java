/*
 * Routes each incoming message by its type byte to one of three actions, logging every message at
 * debug level first.
 */
package com.lanladex.obfuscated;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dispatches incoming messages to their handlers by message type.
 */
public class MessageDispatcher4 {

    private static final Logger log =
        LoggerFactory.getLogger(MessageDispatcher4.class);
    private UserMessageThread handler;

    public MessageDispatcher4(UserMessageThread handler) {
        this.handler = handler;
    }

    public void dispatch(NetworkAddress address, RecipientMessage message) {
        log.debug("Dispatching message: {}", message);

        // Types -95, -97 and -93 record the address under the sender in the handler's key
        // registry, forward an adjustment to the session manager, or store notified stamps; any
        // other type is logged and ignored.
        switch (message.getType()) {
            case -95:
                handler.getKeyRegistry()
                .put(message.getSender(), address);
                break;
            case -97:
                AdjustedElement adjusted = (AdjustedElement) message;
                AppContext.getIdentity().getSessionManager()
                .sendUpdates(adjusted.getAdjustment());
                break;
            case -93:
                StampedAction notification = (StampedAction) message;
                handleNotification(notification);
                break;
        }
    }

    private boolean handleNotification(StampedAction notification) {
        // Stamps are stored before the element-changed signal, so the default store is notified
        // only once they are in place; the result is always true and dispatch ignores it.
        AppContext.getSession().getStampStore()
        .storeStamps(notification.getOwner(), notification.getStampTuples(), false);
        AppContext.getDefaultStore().onElementChanged(notification.getOwner());
        return true;
    }

}
