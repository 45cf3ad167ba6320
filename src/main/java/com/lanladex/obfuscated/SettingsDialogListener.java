package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the sharing settings dialog when its widget is selected, then brings the access page's
 * choice buttons and label font in line with the model.
 */
class SettingsDialogListener extends SelectionAdapter {
  final AccessControlPage owner;
  SettingsDialogListener( AccessControlPage owner ) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected( final SelectionEvent event ) {
    final UserSelectionPage sharingInfo = ((AccessControlFacade) this.owner.getModel()).createSharingInfo();
    final SettingsDialog dialog = new SettingsDialog( this.owner.nameLabel.getShell(), sharingInfo );
    dialog.open();
    dialog.waitForClose();
    // Only a confirmed dialog changes the buttons: a set password or access selects the password
    // button, otherwise the anonymous one, and the user button is cleared.
    if( dialog.isConfirmed() ) {
      final boolean hasPassword = ((AccessControlFacade) this.owner.getModel()).hasAccessOrPassword();
      this.owner.anonymousButton.setSelection( !hasPassword );
      this.owner.passwordButton.setSelection( hasPassword );
      this.owner.setLabelFont( hasPassword );
      this.owner.userButton.setSelection( false );
    }
    this.owner.refreshContent();
  }
}
