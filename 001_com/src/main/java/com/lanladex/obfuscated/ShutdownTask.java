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
   * {@inheritDoc}
   */
  public void run() {
    // The cache is cleared before the display is disposed.
    CacheManager.clearCache();
    display.dispose();
  }
}
