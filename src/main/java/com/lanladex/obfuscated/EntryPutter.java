/*
 * Callback that receives string key/value pairs one at a time through putEntry.
 */
package com.lanladex.obfuscated;

public interface EntryPutter {

  public void putEntry(String key, String value);

}
