package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Display;

class ShutdownTask implements Runnable {

  final AppLauncher owner;
  private final Display display;

  ShutdownTask(AppLauncher fileOpener, Display display) {
    this.owner = fileOpener;
    this.display = display;
  }

  /**
   * Once the GUI's own launch failed (AppState.markFailed), the launch disposes the display, and
   * this task, run while it does, leaves it alone.
   */
  public void run() {
    if (AppState.getStateFlag()) {
      return;
    }
    // The cache is cleared before the display is disposed.
    CacheManager.clearCache();
    display.dispose();
  }
}
