package com.lanladex.obfuscated;

import com.lanladex.service.misc.EOnlineStatus;

/**
 * Listener for changes of the online status.
 */
public interface StatusListener {

  /**
   * Called when the online status changes.
   * 
   * @param newStatus the current online status
   */
  public void onStatusChanged(EOnlineStatus newStatus);
}
