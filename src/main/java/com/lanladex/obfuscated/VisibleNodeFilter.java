/*
 * Visibility check that reports the window's offlineMode flag, read afresh on every call.
 */
package com.lanladex.obfuscated;

class VisibleNodeFilter implements VisibilityAware {
  final MainWindow node;

  VisibleNodeFilter(MainWindow node) {
    this.node = node;
  }

  public boolean isVisible() {
    return this.node.offlineMode;
  }
}
