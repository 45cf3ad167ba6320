/*
 * Shell-dispose adapter that re-enables a button once the shell is disposed, and adds style bit
 * 0x10000 to the style the parent class supplies.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;

class DisposeEnableListener extends ShellDisposeAdapter {
  final BandwidthGuessListener dialog;

  private final Button button;

  DisposeEnableListener(BandwidthGuessListener d, Shell shell, DialogParams params, Button button) {
    super(shell, params);
    this.dialog = d;
    this.button = button;
  }

  @Override
  public void widgetDisposed(DisposeEvent e) {
    super.widgetDisposed(e);
    // Runs after the parent's dispose handling.
    this.button.setEnabled(true);
  }

  @Override
  protected int getStyle() {
    return super.getStyle() | 0x10000;
  }
}
