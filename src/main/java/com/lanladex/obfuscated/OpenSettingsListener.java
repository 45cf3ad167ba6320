/*
 * On button selection, opens a settings dialog on the sharing page created by the panel's
 * access-control model, then refreshes the panel's friends and status.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class OpenSettingsListener extends SelectionAdapter {
  final SharePermissionsPanel owner;

  private final Button button;

  OpenSettingsListener(SharePermissionsPanel panel, Button butt) {
    owner = panel;
    button = butt;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    AccessControlFacade access = (AccessControlFacade) owner.getModel();
    UserSelectionPage sharingWizard = access.createSharingInfo();
    SettingsDialog dial = new SettingsDialog(button.getShell(),
        sharingWizard);
    dial.open();
    dial.dispose();
    // Runs after the dialog is disposed, so the panel reflects any changes made in it.
    owner.refreshFriends();
    owner.updateStatus();
  }
}
