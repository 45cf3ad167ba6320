package com.lanladex.obfuscated;

public class DebugWakeTransfersAction extends MenuAction {

  @Override
  public String getName() {
    return LocalizedMessages.getString("DebugWakeTransfersAction.0");
  }

  @Override
  protected void performAction(Selection sel, int invocationPoint) {
    AppBootstrap wconfig = AppContext.getSettings();

    // Clearing the default address is the whole effect of this debug action.
    wconfig.setDefaultAddress(null);
  }
}
