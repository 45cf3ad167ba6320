/*
 * Runnable that updates a label through the owning listener's owner, then re-lays out only that
 * label within its parent and packs the shell so the window fits the updated label.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

class LayoutLabelRunnable implements Runnable {
  final LabelUpdateListener owner;
  private final Label label;
  private final AbstractItem labelData;
  
  LayoutLabelRunnable(LabelUpdateListener owner, Label label,
      AbstractItem labelData) {
    this.owner = owner;
    this.label = label;
    this.labelData = labelData;
  }
  
  public void run() {
    this.owner.owner.updateLabel(this.label, this.labelData);
    this.label.getParent()
        .layout(new Control[] { this.label });
    this.label.getShell()
        .pack();
  }
}
