/*
 * Signals a stop via onStop, plus the inherited remote error callbacks.
 */
package com.lanladex.obfuscated;

public interface StopListener extends RemoteErrorListener {
  public void onStop();
}
