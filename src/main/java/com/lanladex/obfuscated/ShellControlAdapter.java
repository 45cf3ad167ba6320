package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Control;

class ShellControlAdapter implements ControlHolder3 {
  final FileDetailsPane pane;

  ShellControlAdapter(FileDetailsPane pane) {
    this.pane = pane;
  }

  /**
   * The item is the one currently shown in the pane.
   */
  public AbstractItem getItem() {
    return this.pane.currentItem;
  }

  public Control getParentControl() {
    return this.pane;
  }
}
