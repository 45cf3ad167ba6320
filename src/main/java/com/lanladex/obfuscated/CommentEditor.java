/*
 * Provides a comment-entry action for the selected item of a paged view: title and label text from
 * localized messages, a visibility check, and execute, which validates the text and adds it to the
 * current item. Failures are reported through the main facade of the view's frame, and execute
 * returns true only after the comment is added.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommentEditor {
   private static Logger log = LoggerFactory.getLogger(CommentEditor.class);
   private PagedItemView view;
   /**
    * Starts true in the constructor and changes only through setVisible; isVisible also depends on
    * the view's state.
    */
   private boolean visible;

   public CommentEditor(PagedItemView items) {
      this.view = items;
      this.visible = true;
   }

   public String getTitle() {
      return LocalizedMessages.getString("CommentsEditFacade.0");
   }

   public boolean isVisible() {
      // The editor is shown only when enabled, the view is inactive and an item is selected.
      if(this.visible && !this.view.isActive() && this.view.getCurrentItem() != null) {
         return true;
      } else {
         return false;
      }
   }

   public boolean execute(String data) {
      try {
         // Blank or whitespace-only comments are rejected, and the stored comment is trimmed.
         if(data == null || data.trim().length() == 0) {
            throw new FeedbackException(LocalizedMessages.getString("Error.CommentsEditFacade.1"), false);
         }

         // Text containing HTML tags is rejected before the login check, so invalid input never
         // triggers a login attempt.
         if(HtmlUtil.containsTags(data)) {
        	 throw new FeedbackException(LocalizedMessages.getString("Error.CommentsEditFacade.error.html"), false);
          }
         
         FacadeApplication.getInstance().ensureLoggedIn(this.view.getFrame().getMainFacade().getView().getControl());
         // The current item is checked again because it may have changed since isVisible was
         // evaluated.
         AbstractItem cur = this.view.getCurrentItem();
         if(cur == null) {
            log.error("@ROBIN trying to add comment to invalid item");
            throw new FeedbackException("Internal error - try again later", true);
         }

         cur.addComment(data.trim());
         return true;
      } catch (ItemEmptyException e) {
         // The ItemEmptyException is wrapped in a FeedbackException so it reaches the same
         // showError path.
         this.view.getFrame().getMainFacade().showError(new FeedbackException(e));
      } catch (FeedbackException e) {
         this.view.getFrame().getMainFacade().showError(e);
      } catch (NotLoggedInModelException e) {

      }

      // Reached after any caught exception; a NotLoggedInModelException ends here without any
      // error being shown.
      return false;
   }

   public String getText() {
      return LocalizedMessages.getString("CommentsEditFacade.2");
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }
}
