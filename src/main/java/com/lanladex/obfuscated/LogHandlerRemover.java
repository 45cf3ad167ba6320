/*
 * Error callback that, whenever an ApplicationRuntimeException is reported, detaches the owning
 * ServerTree's handler from the shared ListenerRegistry and also removes it from a
 * java.util.logging logger obtained through LogManager.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

import java.util.logging.LogManager;

class LogHandlerRemover implements ErrorCallback {

    final ServerTree handlerOwner;

    LogHandlerRemover(final ServerTree owner) {
        this.handlerOwner = owner;
    }

    public void onError(@SuppressWarnings("unused") final ApplicationRuntimeException e) {
        ListenerRegistry.getSharedInstance().remove(this.handlerOwner.handler);
        LogManager.getLogManager().getLogger("")
                .removeHandler(this.handlerOwner.handler);
    }
}
