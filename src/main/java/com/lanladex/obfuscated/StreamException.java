/*
 * An IOException subtype that carries only a message.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

public class StreamException extends IOException {
  public StreamException(String message) {
    super(message);
  }
}
