package com.lanladex.obfuscated;

class AddFolderAction2 extends RemoveHintAction {
   final ContainerToolbarItems client;

   AddFolderAction2(ContainerToolbarItems client, String name, boolean enabled) {
      super(name, enabled);
      this.client = client;
   }

   @Override
   public void setHint(String clipboard) {

      BrowserFacade browser = (BrowserFacade) client.getHost();

      browser.getActionFactory()
            .getFileAddFolderAction(null)
            .execute();
   }
}
