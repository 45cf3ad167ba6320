/*
 * A menu action that opens each selected file through OpenWithService. It is enabled only when the
 * selection is not empty and the status model reports ready. For each item, it looks up the item's
 * OS path in the service and, when a MessageChannel comes back, opens a view for it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.NotInitializedException;
import com.lanladex.service.model.ItemEmptyException;

public class OpenWithAction
  extends ActionItem
{
  @Override
  public ActionItem initWithName(MainWindow ctx, String name, ActionContext context)
  {
    super.initWithName(ctx, name, context);
    setToolTipText(LocalizedMessages.getString("FileOpenWithChooseProgramAction.0"));
    return this;
  }
  
  @Override
  protected void performAction(Selection selection, int mode)
    throws FeedbackException, ItemEmptyException
  {
    ViewFileItem[] items = selection.getItems();
    // Null entries are skipped, and so are items whose OS path has no match in OpenWithService.
    for (ViewFileItem item : items) {
      if (item != null) {
        try {
          // A NotInitializedException stops the loop and becomes a FeedbackException, so the items
          // after it are not processed.
          MessageChannel itemVersion = FacadeApplication.getService(OpenWithService.class).findItem(item.getOsPath());
          if (itemVersion != null) {
            item.openView(null, itemVersion, true);
          }
        } catch (NotInitializedException e) {
          throw toFeedbackException(e);
        }
      }
    }
  }
  
  @Override
  protected boolean checkEnabled()
  {
    if ((!getSelection().isEmpty()) && (FacadeApplication.getStatusModel().isReady())) {
      return true;
    }
    return false;
  }
  
  @Override
  public String getName()
  {
    return getDisplayName();
  }
}
