package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotConnectedToNetworkException;

class SelectionTracker extends FileLoader {
  final NatSettingsPage owner;

  SelectionTracker(NatSettingsPage owner) {
    this.owner = owner;
  }

  @Override
  protected Connection selectItem() throws NotConnectedToNetworkException {
    Connection c = super.selectItem();
    PeerLink peer = (PeerLink) c;
    setResult(owner.resultFor(peer));

    owner.updateLink(owner.activeLink, peer, null);
    owner.refreshView();

    return c;
  }

}
