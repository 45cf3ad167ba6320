/*
 * Callback receiving a new name string, on top of the inherited error reporting.
 */
package com.lanladex.obfuscated;

public interface NameChangeListener extends RemoteErrorListener {
 
  void onNameChanged(String name);
}
