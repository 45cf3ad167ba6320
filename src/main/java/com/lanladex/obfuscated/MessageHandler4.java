/*
 * Receives a message with its sender's network address and a byte buffer.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public interface MessageHandler4 {
   void handle(Message message, NetworkAddress sender, ByteBuffer buffer);

}
