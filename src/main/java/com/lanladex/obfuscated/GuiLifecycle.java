/*
 * Declares the hooks that a GUI start-up calls: building the action library and bundler, setting
 * up tray and bar icons on a Display, announcing that the GUI is ready, and checks for language,
 * open shells and system menu entries.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public interface GuiLifecycle {

  ActionBundler createActionBundler(Display display, ActionFactory2 actionFactory2);

  ActionFactory2 createActionLibrary(MainWindow mainWindow);

  Shell getDefaultParent();

  void initTray(Display display);

  void initBarIcon(Display display);

  void notifyInitializedGui(Display display);

  boolean hasNoMoreShellsOpen();

  void ensureLanguageSet();

  void disableSystemMenuEntries();

}
