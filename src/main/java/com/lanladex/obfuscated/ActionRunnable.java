/*
 * Captures an action and an enabled flag so that the enable update can run later as a Runnable.
 */
package com.lanladex.obfuscated;

class ActionRunnable implements Runnable {

  private final boolean enabled;

  final ActionItem action;

  ActionRunnable(ActionItem action, boolean enabled) {
    this.action = action;
    this.enabled = enabled;
  }

  public void run() {
    action.updateEnabledState(enabled);
  }

}
