/*
 * Menu action that opens a message titled with its own name, showing the single selected element
 * followed by its storage information.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

public class ShowMetadataAction extends MenuAction {
   @Override
   public String getName() {
      return "Show file metadata";
   }

   /**
    * Expects exactly one selected element; it is used without a null check.
    */
   @Override
   protected void performAction(Selection selection, int modifiers) throws ItemEmptyException {
      AbstractItem element = selection.getSingleElement();

      // Any ItemEmptyException raised while building the message goes to the caller, since it is
      // not caught here.
      String msg = (new StringBuilder("Generic metadata of ")).append(element).append(":\n").append(element.getStorageInfo()).toString();
      this.getNotifier().showMessage(this.getShell(), getName(), msg);
   }
}
