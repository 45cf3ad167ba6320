/*
 * Sends a string over a channel that may fail with IOException and names the channel by an
 * identifier.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

public interface MessageChannel {
    void send(String str) throws IOException;

    String getIdentifier();
}
