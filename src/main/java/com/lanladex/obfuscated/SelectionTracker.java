/*
 * Runs the inherited connection check, then has the owning page describe the returned peer,
 * rebuild its status from it and signal a change.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotConnectedToNetworkException;
import com.lanladex.common.tools.TaskAbortedException;

class SelectionTracker extends FileLoader {
  final NatSettingsPage owner;

  SelectionTracker(NatSettingsPage owner) {
    this.owner = owner;
  }

  @Override
  protected Connection runCheck() throws NotConnectedToNetworkException, TaskAbortedException, InterruptedException {
    Connection c = super.runCheck();
    PeerLink peer = (PeerLink) c;
    setDetailText(owner.describeStatus(peer));

    // The status is rebuilt before fireChanged, so it already reflects this peer when the owner
    // reports the change.
    owner.initStatus(owner.connection, peer, null);
    owner.fireChanged();

    return c;
  }

}
