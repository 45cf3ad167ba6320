package com.lanladex.obfuscated;

/**
 * Looks up the active main window on the display thread for a caller on another thread.
 */
class ActiveWindowQuery implements Runnable {
  final DialogHolder source;
  private final MainWindow[] results;

  ActiveWindowQuery(DialogHolder source, MainWindow[] results) {
    this.source = source;
    this.results = results;
  }

  /**
   * The result is handed back through slot 0 of the caller's array.
   */
  public void run() {
    this.results[0] = this.source.getActionSet();
  }
}
