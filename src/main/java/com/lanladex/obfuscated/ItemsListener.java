package com.lanladex.obfuscated;

/**
 * Client callback receiving subscriptions.
 */
public interface ItemsListener extends RemoteErrorListener {
 
  /**
   * @param subscriptions
   *          the subscriptions
   */
  void onItemsReady(Subscription2[] subscriptions);
}
