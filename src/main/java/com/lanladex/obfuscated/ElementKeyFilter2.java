/*
 * Element handler that requests one key and reports it at most once: the first handleElement call
 * returns a singleton list of that key, and later calls pass the first element with an equal key
 * to onKeyFound, which is empty here. rethrow swallows every ElementException, and mapKey replaces
 * any key with defaultKey when one is set.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementException;

import java.util.Collection;
import java.util.Collections;

public class ElementKeyFilter2 extends AbstractElementHandler {
  private boolean notified;
  private boolean started;
  private ElementKey defaultKey;
  private ElementKey key;

  public ElementKeyFilter2(ElementKey key) {
    this(null, key);
  }
  
  public ElementKeyFilter2(ElementKey defaultKey, ElementKey key) {
    this.defaultKey = defaultKey;
    this.key = key;
    started = false;
    notified = false;
  }

  @Override
  public Collection handleElement(Element2 element, boolean hasMore) {
    if (started) {
      if (notified) {
        return null;
      }
      else {
        if (element.getKey().equals(key)) {
          onKeyFound(element);
          notified = true;
        }
        return null;
      }
    }
    else {
      // The first element only triggers the request and is never compared, even if it carries the
      // key.
      started = true;
      return Collections.singletonList(key);
    }
  }

  protected void onKeyFound(Element2 element) {
  }

  @Override
  public void rethrow(ElementException e) throws ElementException {
  }

  @Override
  public ElementKey mapKey(ElementKey key, ElementKey referringKey) {
    return defaultKey == null ? key : defaultKey;
  }

}
