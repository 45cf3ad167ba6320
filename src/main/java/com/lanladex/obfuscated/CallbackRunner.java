/*
 * Adapts a TreeContextMenuListener to Runnable, so its populateMenu call can be handed to anything
 * that runs a Runnable.
 */
package com.lanladex.obfuscated;

class CallbackRunner implements Runnable {
  final TreeContextMenuListener target;

  CallbackRunner(TreeContextMenuListener target) {
    this.target = target;
  }

  public void run() {
    target.populateMenu();
  }
}
