/*
 * Callback type that handles an UploadsMessage and also inherits the remote error listener's
 * callbacks.
 */
package com.lanladex.obfuscated;

public interface ActionHandler extends RemoteErrorListener {
    void handle(UploadsMessage message);

}
