package com.lanladex.obfuscated;

public class DebugWakeTransfersAction extends MenuAction {

  @Override
  public String getName() {
    return LocalizedMessages.getString("DebugWakeTransfersAction.0");
  }

  @Override
  protected void performAction(Selection sel, int invocationPoint) {
    AppBootstrap wconfig = AppContext.getSettings();

    // Reporting a cleared mediator address stops the running transfers; they are tried again
    // after the offline interval.
    wconfig.onMessage(null);
  }
}
