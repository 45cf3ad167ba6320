/*
 * Each edit to the dialog's folder text field passes the field's full current text to the dialog
 * controller as the new name.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TextModifyListener3 implements ModifyListener {
   
   /*synthetic*/ final LanladexFolderDialog owner;

   TextModifyListener3(LanladexFolderDialog lanladexFolderDialog) {
      super();
      owner = lanladexFolderDialog;
   }

   public void modifyText(ModifyEvent event) {
      owner.getController().setNewName(owner.folderText.getText());
   }
}
