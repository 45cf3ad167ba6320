/*
 * Runs the host browser's add-folder action whenever setHint is called, ignoring the clipboard
 * argument.
 */
package com.lanladex.obfuscated;

class AddFolderAction2 extends RemoveHintAction {
   final ContainerToolbarItems owner;

   AddFolderAction2(ContainerToolbarItems owner, String name, boolean enabled) {
      super(name, enabled);
      this.owner = owner;
   }

   @Override
   public void setHint(String clipboard) {

      // The owner's host must be a BrowserFacade, or this cast throws ClassCastException.
      BrowserFacade browser = (BrowserFacade) owner.getHost();

      browser.getActionFactory()
            .getFileAddFolderAction(null)
            .execute();
   }
}
