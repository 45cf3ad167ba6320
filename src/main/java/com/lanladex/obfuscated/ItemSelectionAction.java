/*
 * Menu action that assigns every selected view item to one target group member and uses that
 * member's name as its label. It shows as checked when the current user's resolved key equals the
 * member's key.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

class ItemSelectionAction extends MenuAction {
   private final GroupItem itemHandler;
   final GroupSetMemberChooser context;
   private final GroupMember targetItem;
   private final MemberKeyInfo currentUser;

   ItemSelectionAction(GroupSetMemberChooser context, GroupItem itemHandler, GroupMember targetItem, MemberKeyInfo currentUser) {
      this.context = context;
      this.itemHandler = itemHandler;
      this.targetItem = targetItem;
      this.currentUser = currentUser;
   }

   /**
    * The selected element of each item is passed to updateMember with the same target, in
    * selection order; an empty selection changes nothing.
    */
   protected void performAction(Selection selection, int index) throws ItemEmptyException {
      ViewFileItem[] items = selection.getItems();
      int count = items.length;

      for(int i = 0; i < count; ++i) {
         ViewFileItem item = items[i];
         AbstractItem2 selectedItem = item.getSelectedItem();
         this.itemHandler.updateMember(selectedItem, this.targetItem);
      }

   }

   public String getName() {
      return this.targetItem.getName();
   }

   /**
    * An empty item or an interrupt yields unchecked. After an interrupt the flag is set again so
    * callers still see it.
    */
   public boolean isChecked() {
      try {
         // resolveKey may throw InterruptedException without declaring it
         if (false) {
            throw (InterruptedException) null;
         }
         return this.currentUser.resolveKey().equals(this.targetItem.getKey());
      } catch (ItemEmptyException e) {
         return false;
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
         return false;
      }
   }
}
