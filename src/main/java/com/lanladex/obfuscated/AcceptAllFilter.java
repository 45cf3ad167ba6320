/*
 * A TreeController whose answers ignore their arguments: accept always returns true, evaluate
 * always returns OK, and acknowledge does nothing.
 */
package com.lanladex.obfuscated;

import com.lanladex.facade.browser.facades.content.EFilterReason;
import com.lanladex.facade.browser.items.items.EFilterState;

/**
 * Passes every item; no filter reasons are ever reported.
 */
public class AcceptAllFilter implements TreeController {
  public boolean accept(AbstractItem2 child, AbstractItem parent) {
    return true;
  }

  public void acknowledge() {
  }

  public EFilterState evaluate(AbstractItem2 item) {
    return EFilterState.OK;
  }

  public EFilterReason[] getReasons() {
    // An empty array, not null, so callers can loop over it without a null check.
    return new EFilterReason[0];
  }
  
}
