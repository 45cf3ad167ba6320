package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ToggleSelectionListener3 implements SelectionListener {

  final NotificationTip owner;

  ToggleSelectionListener3(NotificationTip owner) {
    this.owner = owner;
  }

  /**
   * A selection unchecks the notification when it is checked; it never checks it.
   */
  public void widgetSelected(SelectionEvent e) {
    if (owner.notification.isChecked()) {
      owner.notification.setChecked(false);
    }
  }

  public void widgetDefaultSelected(SelectionEvent e) {
  }
}
