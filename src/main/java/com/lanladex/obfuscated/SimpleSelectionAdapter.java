/*
 * Forwards each SWT widgetSelected event to the owning LoginPanel's submitLogin, ignoring the
 * event's contents; other selection callbacks keep SelectionAdapter's empty defaults.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selecting the widget submits the login form.
 */
class SimpleSelectionAdapter extends SelectionAdapter {
  final LoginPanel owner;

  SimpleSelectionAdapter(LoginPanel panel) {
    owner = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    owner.submitLogin();
  }
}
