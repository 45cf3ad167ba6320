/*
 * Callback that receives either a resolved NamePath or the ElementException that stopped the
 * resolution.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;

public interface PathVisitor {
  public void onSuccess(NamePath path);

  public void onError(ElementException e);
}
