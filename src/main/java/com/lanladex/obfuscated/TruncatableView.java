/*
 * Group node that picks a child viewer from each item's handler: comments get FileItemViewer,
 * non-comment handlers with replies get UserListEntry, and all others get ItemViewAction.
 * setTruncated can force isShowMore to true.
 */
package com.lanladex.obfuscated;

public class TruncatableView extends SortableGroupNode {
   private boolean truncated = false;

   public TruncatableView(BrowserFacade facade, ItemList3 items, boolean withAdapter) {
      super(facade, items);
      if (withAdapter) {
         this.setState(new TreeItemAdapter(this));
      }

   }

   @Override
   protected ItemViewAction createChild(EventSink2 sink, AbstractItem2 item) {
      if (item.getHandler() instanceof CommentItem) {
         CommentItem comment = (CommentItem) item.getHandler();
         // isComment is checked first, so a comment that also has replies still gets
         // FileItemViewer.
         if (comment.isComment()) {
            return new FileItemViewer(sink, item, this);
         }

         if (comment.hasReplies()) {
            return new UserListEntry(sink, item, this);
         }
      }

      return new ItemViewAction(sink, item, this);
   }

   @Override
   public boolean isShowMore() {
      // A truncated view always offers "show more"; otherwise the parent decides.
      if (this.truncated) {
         return true;
      } else {
         return super.isShowMore();
      }
   }

   public void setTruncated(boolean truncated) {
      this.truncated = truncated;
   }
}
