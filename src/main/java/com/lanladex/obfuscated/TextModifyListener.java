/*
 * Copies the folder path text into the pane's synchronize-folder controller as the folder name on
 * every modification of the text field.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TextModifyListener implements ModifyListener {
  final LanladexFolderDialogPane owner;

  TextModifyListener(LanladexFolderDialogPane pane) {
    owner = pane;
  }

  public void modifyText(ModifyEvent e) {
    SynchronizeFolderFacade folderView = (SynchronizeFolderFacade) owner.getController();
    folderView.setFolderName(owner.folderPathText.getText());
  }
}
