/*
 * Element observer bound to one key: when processing fails because the element cannot be
 * decrypted, it removes that key from the notification index, and it ignores skipped elements,
 * processed elements and any other failure.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

class UndecryptableErrorHandler implements ElementObserver {
  final NotificationIndex facade;

  private final ElementKey key;

  UndecryptableErrorHandler(NotificationIndex facade, ElementKey key) {
    this.facade = facade;
    this.key = key;
  }

  public void onElementSkipped(Element2 element) {
    //Nothing
  }

  public void onElementProcessed(Element2 element) {
    //Nothing
  }

  public void onElementFailed(ElementException e) {
    if (e instanceof ElementUndecryptableException) {
      facade.removeByKey(key, true);
    }

  }

}
