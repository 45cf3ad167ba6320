/*
 * Callback with one no-argument notification on finish, on top of the inherited error reporting.
 */
package com.lanladex.obfuscated;

public interface CompletionListener extends RemoteErrorListener {
  void onFinished();
}
