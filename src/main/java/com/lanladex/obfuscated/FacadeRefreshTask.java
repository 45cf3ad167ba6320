/*
 * Runnable that refreshes the status label with the base element of the main facade's current
 * selection, read at run time.
 */
package com.lanladex.obfuscated;

class FacadeRefreshTask implements Runnable {
  final VisibilityStatusLabel statusLabel;

  FacadeRefreshTask(VisibilityStatusLabel vl) {
    statusLabel = vl;
  }
  public void run() {
    statusLabel.refresh(
      statusLabel.mainFacade.getContext().getSelection().getBaseElement());
  }
}
