/*
 * Menu action registered under HELP_WEBSITE; performing it shows a message with the base URL from
 * ButtonImages, ignoring the selection and index.
 */
package com.lanladex.obfuscated;

public class HelpDialog extends MenuAction {

  @Override
  public MenuAction initFacade(MainWindow mainWindow, ActionContext requester) {
    return super.initWithName(mainWindow, ActionFactory2.HELP_WEBSITE,
        requester);
  }

  @Override
  public void performAction(Selection selection, int index) {
    showMessage(getDisplay(), ButtonImages.getBaseUrl(), false);
  }

}
