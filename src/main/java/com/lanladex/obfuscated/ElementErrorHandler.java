/*
 * Error listener that returns quietly for an ElementDeletedException whose key equals the reported
 * key. Any other exception is rethrown unchanged through an unchecked path.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;

class ElementErrorHandler implements ElementErrorListener {
  final FolderNode owner;

  ElementErrorHandler(FolderNode owner) {
    this.owner = owner;
  }

  @Override
  public void onElementError(ElementKey key, ElementException e) {
    try {
      if (e.getKey().equals(key)) {
        if (e instanceof ElementDeletedException)
          return;
        if (e instanceof ElementDeletedException)
          return;
      }
      throw e;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased at run time, so the original exception object leaves the method as
    // is. The RuntimeException return type only lets callers write throw.
    throw (T) thrown;
  }
}
