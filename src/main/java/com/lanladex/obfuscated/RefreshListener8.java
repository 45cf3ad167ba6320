/*
 * SWT listener that, on each handled event, marks the owning composite as needing focus before
 * calling its refresh.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class RefreshListener8 implements Listener {
  final SelectableComposite owner;
  
  RefreshListener8(SelectableComposite owner) {
    this.owner = owner;
  }
  
  public void handleEvent(Event event) {
    this.owner.needsFocus = true;
    this.owner.refresh();
  }
}
