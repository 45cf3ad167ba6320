/*
 * Factory whose create call stores its single handler in the map under the given data and key, and
 * returns null.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

public class KeyedActionHandler implements HandlerFactory {

  private ElementObserver handler;

  public KeyedActionHandler(ElementObserver handler) {
    this.handler = handler;
  }

  @Override
  public Element2 create(EntryStore map, Attachment data, KeyKey key) {
    map.setEntry(data,key, handler);
    return null;
  }

}
