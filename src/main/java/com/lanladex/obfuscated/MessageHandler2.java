/*
 * Callback receiving a message's id, number, versioned file name and text.
 */
package com.lanladex.obfuscated;

public interface MessageHandler2 extends RemoteErrorListener {
    public void handleMessage(int id, long messageNr, VersionedFileName name, String text);
}
