/*
 * Response factory that returns null for every key and parent.
 */
package com.lanladex.obfuscated;

public class NullResolver implements ResponseFactory {

  public AbstractPaneBase createResponse(Integer key, NamedItem parent) {
    return null;
  }

}
