package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

/**
 * Opens the selected items with one program, named after it; OpenWithAction lets the user choose
 * the program instead.
 */
public class OpenWithProgramAction
  extends ActionItem
{
  private MessageChannel program;

  public ActionItem initWithChannel(MainWindow ctx, ActionContext context, MessageChannel program)
  {
    this.program = program;
    super.initWithName(ctx, program.getIdentifier(), context);
    return this;
  }

  @Override
  protected void performAction(Selection selection, int mode)
    throws FeedbackException, ItemEmptyException
  {
    for (ViewFileItem item : selection.getItems()) {
      if (item != null) {
        item.openView(null, this.program, true);
      }
    }
  }

  @Override
  protected boolean checkEnabled()
  {
    return !getSelection().isEmpty();
  }
}
