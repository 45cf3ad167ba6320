package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;

import java.util.ArrayList;
import java.util.List;

class AddBackupFolderModel extends SyncFolderModel {
   final AddBackupFolderAction owner;

   AddBackupFolderModel(AddBackupFolderAction action, MainWindow window) {
      super(window);
      this.owner = action;
   }

   /**
    * Header and title share the same title string.
    */
   public DialogDescription getHeader() {
      return new DialogDescription(LocalizedMessages.getString("FileAddBackupFolderAction.title1"), LocalizedMessages.getString("FileAddBackupFolderAction.headerMessage"));
   }

   public String getTitle() {
      return LocalizedMessages.getString("FileAddBackupFolderAction.title1");
   }

   public String getSelectLanladexFolderMessage() {
      return LocalizedMessages.getString("FileAddBackupFolderAction.selectLanladexFolderMessage");
   }

   public String getSelectFolderTitle() {
      return LocalizedMessages.getString("FileAddBackupFolderAction.selectFolderTitle");
   }

   public String getSelectFolderMessage() {
      return LocalizedMessages.getString("FileAddBackupFolderAction.selectFolderMessage");
   }

   /**
    * Only the My Files perspective is offered for picking the backup target.
    */
   protected List getPerspectives() {
      List perspectives = new ArrayList();
      perspectives.add(EPerspective.MY_FILES);
      return perspectives;
   }
}
