/*
 * Element fetch job that treats a does-not-exist error as a result rather than a failure. The key
 * is removed from the job and recorded, and isMissing reports it afterwards. Any other error goes
 * to the superclass fail.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementException;

import java.util.HashSet;
import java.util.Set;

public class MissingElementLoader extends ElementFetchJob {
  private HashSet missingKeys;

  public MissingElementLoader(AbstractTransaction t, TransactionalElementCache cache,
      ElementKey origId, Set idsToFetch) {
    super(t, cache, origId, (ElementKey[]) idsToFetch.toArray(new ElementKey[idsToFetch
        .size()]));
  }

  @Override
  protected void fail(ElementException exc) {
    if (exc.doesNotExist()) {
      super.removeKey(exc.getKey());
      // The set is created only when the first missing key arrives, so isMissing must allow for it
      // being null.
      if (this.missingKeys == null)
        this.missingKeys = new HashSet();
      this.missingKeys.add(exc.getKey());
    } else {
      super.fail(exc);
    }
  }

  public void applyAll(Element2[] elements, int num, Transaction2 t) {
    // Only the first num entries are visited, so the array may be longer than the count.
    for (int i = 0; i < num; i++)
      (elements[i]).onEvent(t);
  }

  public boolean isMissing(ElementKey id) {
    if (this.missingKeys != null && this.missingKeys.contains(id)) {
      return true;
    }
    return false;
  }
}
