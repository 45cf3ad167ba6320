/*
 * Runnable that copies the source's action set into slot 0 of a caller-owned array, so the caller
 * can read it once run has completed.
 */
package com.lanladex.obfuscated;

class ArrayNodeSupplierTask implements Runnable {
  final DialogHolder source;
  private final MainWindow[] results;

  ArrayNodeSupplierTask(DialogHolder source, MainWindow[] results) {
    this.source = source;
    this.results = results;
  }

  public void run() {
    this.results[0] = this.source.getActionSet();
  }
}
