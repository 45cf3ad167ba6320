package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Control;

class ShellControlAdapter implements ControlHolder3 {
  final FileDetailsPane shell;

  ShellControlAdapter(FileDetailsPane shell) {
    this.shell = shell;
  }

  /**
   * Settings are the item currently shown in the pane.
   */
  public AbstractItem getSettings() {
    return this.shell.currentItem;
  }

  public Control getControl() {
    return this.shell;
  }
}
