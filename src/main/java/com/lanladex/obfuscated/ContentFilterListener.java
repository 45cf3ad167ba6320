/*
 * Callback pair told when content becomes filtered or unfiltered, with the reason for each.
 */
package com.lanladex.obfuscated;

import com.lanladex.facade.browser.facades.content.EFilterReason;

public interface ContentFilterListener {
  public void onFiltered(EFilterReason reason);

  public void onUnfiltered(EFilterReason reason);
}
