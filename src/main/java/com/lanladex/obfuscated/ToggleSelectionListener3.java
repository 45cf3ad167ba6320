package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ToggleSelectionListener3 implements SelectionListener {

  final NotificationTip owner;

  ToggleSelectionListener3(NotificationTip owner) {
    this.owner = owner;
  }

  /**
   * A selection hides the notification when it is visible; it never shows it.
   */
  public void widgetSelected(SelectionEvent e) {
    if (owner.notification.isVisible()) {
      owner.notification.setVisible(false);
    }
  }

  public void widgetDefaultSelected(SelectionEvent e) {
  }
}
