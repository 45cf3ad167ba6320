/*
 * Callback taking an incoming StartListener, a message and two signature keys.
 */
package com.lanladex.obfuscated;

public interface Callback2
{

    void handle(StartListener incoming, Message1500 message, Signature connectionKey, Signature eventContextKey);
}
