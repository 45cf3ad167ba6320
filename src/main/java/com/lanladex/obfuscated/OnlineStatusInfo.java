/*
 * Supplies a section titled "Online Status" whose content is the prefix "Your online status: "
 * followed by a phrase chosen from the status that a tracker reports for the current frontend.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.misc.EOnlineStatus;

public class OnlineStatusInfo extends HtmlSection {

  public OnlineStatusInfo() {
    super("Online Status");
  }

  public String getContent() {
    // A new tracker is built on each call, so the text reflects the status at the moment the
    // content is requested.
    OnlineStatusTracker ss = new OnlineStatusTracker(DataApplication.getCurrentFrontend());
    
    EOnlineStatus ustat = ss.getOnlineStatus();
    String ret = "Your online status: ";
    // Connecting is shown as offline; unknown statuses leave only the prefix.
    switch(ustat) {
      case CONNECTING:
        ret += "Offline";
        break;
      case OFFLINE:
        ret += "Offline";
        break;
      case SERVER_ONLY:
        ret += "DHT is not available - trading is not possible!";
        break;
      case ONLINE:
        ret += "Online";
        break;
    }
    return ret;
  }
}
