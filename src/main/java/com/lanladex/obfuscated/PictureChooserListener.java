/*
 * Handler in the details dialog that lets the user build a new icon. It picks a user or group icon
 * creator by the loaded item's type code and opens the icon dialog with autosave off. It then
 * copies the returned bytes, and an image decoded from them, into the dialog's fields.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.ByteArrayInputStream;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;

class PictureChooserListener extends SelectionAdapter {

  final EditDetailsDialog owner;

  PictureChooserListener(EditDetailsDialog owner) {
    this.owner = owner;
  }

  public void widgetSelected(SelectionEvent e) {
    try {
      SettingsStore settingsStore = ClientSession2.getSearchResultsRoot();
      IconCreator createImageAction;
      // Type code 5 selects CreateUserIconAction; any other code selects GroupIconPage.
      if(owner.item.loadItem().getTypeCode() == 5) {
        createImageAction = new CreateUserIconAction(settingsStore);
      } else {
        createImageAction = new GroupIconPage(settingsStore);
      }
      createImageAction.setAutoSave(false);
      CreateIconDialog createIconDialog = new CreateIconDialog(owner.getShell(), createImageAction);
      createIconDialog.open();
      createIconDialog.dispose();
      owner.thumbnailBytes = createImageAction.getIconData();
      // thumbnailBytes is overwritten even with null, but the image is replaced only for non-null
      // data, and the old image is disposed first.
      if(owner.thumbnailBytes != null) {
        if(owner.thumbnailImage != null) {
          owner.thumbnailImage.dispose();
        }
        // Only the first byte array is decoded into the image.
        owner.thumbnailImage = new Image(owner.getDisplay(), new ByteArrayInputStream(owner.thumbnailBytes[0]));
      }
      owner.thumbnailRemoved = false;
      owner.update();
    } catch(ItemEmptyException e1) {
      FacadeApplication.getMainWindow().showError(new FeedbackException(e1));
    }
  }

}
