package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

/**
 * Listener for changes of keys, items and elements.
 */
public interface KeyChangeListener {

  /**
   * Requests a full reload rather than the single change the other methods report.
   */
  public void onRefresh();


  public void onKeyChanged(KeyKey key);
  /**
   * Reports a change to a single item.
   */
  public void onItemChanged(final Link2 item);

  /**
   * @param key the key of the item that has changed
   */
  public void onElementChanged(ElementKey key);
}
