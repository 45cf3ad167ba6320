/*
 * Logs serializable errors through Content's logger and ignores state-initialization and
 * connection-error callbacks, so NoopMessage processing does nothing here.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

class LoggingErrorHandler implements StateInitializer {

    @Override
    public void onSerializableError(SerializableException error) {
        Content.log.error("", error);
    }

    @Override
    public void initState() {
    }

    @Override
    public void onConnectionError(ConnectionException error) {
    }
}
