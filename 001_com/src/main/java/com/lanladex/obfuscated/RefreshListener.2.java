package com.lanladex.obfuscated;

/**
 * Listener that can be told to refresh and also receives remote errors.
 */
public interface RefreshListener extends RemoteErrorListener {

   void refresh();
}
