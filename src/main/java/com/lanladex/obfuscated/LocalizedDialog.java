/*
 * Language menu action whose setup defers to LanguageAction and whose action calls
 * saveLocaleAndPrompt, ignoring selection and item index.
 */
package com.lanladex.obfuscated;

import java.util.Locale;

public class LocalizedDialog extends LanguageAction {
  @Override
  public MenuAction setupLocale(MainWindow mainWindow, ActionContext requester, Locale locale) {
    return super.setupLocale(mainWindow, requester, locale);
  }

  @Override
  protected void performAction(Selection selection, int item) {

    saveLocaleAndPrompt();

  }
}
