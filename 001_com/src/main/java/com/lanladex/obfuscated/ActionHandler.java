package com.lanladex.obfuscated;

/**
 * Callback for upload messages.
 */
public interface ActionHandler extends Callback4 {
    void handle(UploadsMessage message);

}
