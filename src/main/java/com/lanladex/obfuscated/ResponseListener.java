/*
 * Receives an ItemArrayMessage result, plus the inherited remote error callbacks.
 */
package com.lanladex.obfuscated;

public interface ResponseListener extends RemoteErrorListener {
  public void onResult(ItemArrayMessage message);
}
