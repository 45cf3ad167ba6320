/*
 * Sits in front of another ElementObserver. Each processed or skipped Element2 is first unlocked
 * into the stored KeyedElement2, and the delegate then receives that keyed element. Direct
 * failures reach the delegate as ElementUndecryptableException wrapping the stored element, as do
 * unlock failures of processed elements.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

/**
 * Wraps an element observer and resolves the element before forwarding to it.
 */
class ElementHandlerWrapper implements ElementObserver {

  final KeyedElement2 element;
  private final ElementObserver delegate;

  ElementHandlerWrapper(final KeyedElement2 element, final ElementObserver delegate) {
    this.element = element;
    this.delegate = delegate;
  }

  public void onElementProcessed(Element2 element) {
    try {
      this.element.unlockFrom(element);
      delegate.onElementProcessed(this.element);
    } catch (ElementUndecryptableException e) {
      delegate.onElementFailed(e);
    }
  }

  /**
   * An unlock failure here is swallowed, so the delegate hears nothing at all about this element.
   */
  public void onElementSkipped(Element2 element) {
    try {
      this.element.unlockFrom(element);
      delegate.onElementSkipped(this.element);
    } catch (ElementUndecryptableException e) {
      // ignored
    }
  }

  public void onElementFailed(ElementException e) {
    delegate.onElementFailed(new ElementUndecryptableException(element, e));
  }



}
