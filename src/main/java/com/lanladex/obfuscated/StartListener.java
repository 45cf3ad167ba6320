/*
 * Signals a start via onStart, plus the inherited remote error callbacks.
 */
package com.lanladex.obfuscated;

public interface StartListener extends RemoteErrorListener {
  public void onStart();
}
