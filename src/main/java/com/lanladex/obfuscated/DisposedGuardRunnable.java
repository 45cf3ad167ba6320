package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Widget;

/**
 * Runnable in order to run a task against a swt widget if it is not disposed.
 * 
 */
class DisposedGuardRunnable implements Runnable {
  private final Widget widget;
  private final Runnable runnable;

  /**
   * Creates a new {@link DisposedGuardRunnable}.
   * 
   * @param widget the guard widget
   * @param runnable the actual task
   */
  DisposedGuardRunnable(final Widget widget, final Runnable runnable) {
    this.widget = widget;
    this.runnable = runnable;
  }

  /**
   * Disposal is checked when the task runs, not at construction, so a widget disposed in between
   * skips the task.
   */
  public void run() {
    if (!this.widget.isDisposed()) {
      this.runnable.run();
    }

  }
}
