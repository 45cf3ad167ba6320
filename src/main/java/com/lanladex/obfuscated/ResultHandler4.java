package com.lanladex.obfuscated;

/**
 * Receives the element events the event manager passes on.
 */
public interface ResultHandler4 {
    void handle(ElementEvent event);
}
