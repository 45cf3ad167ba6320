package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Control;

class ShellControlAdapter implements ControlHolder3 {
  final FileDetailsPane shell;

  ShellControlAdapter(FileDetailsPane shell) {
    this.shell = shell;
  }

  /**
   * The item is the one currently shown in the pane.
   */
  public AbstractItem getItem() {
    return this.shell.currentItem;
  }

  public Control getParentControl() {
    return this.shell;
  }
}
