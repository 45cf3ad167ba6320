/*
 * Footer whose execute action moves the owning panel to the page named by the current page's
 * target index, or closes the dialog when that index is -1.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.Composite;

class DefaultButtonDialog extends FooterPane {

  final ActivePanel owner;

  DefaultButtonDialog(ActivePanel owner, Composite parent, FeedbackModel model) {
    super(parent, model);
    this.owner = owner;
  }

  @Override
  public void executeAndClose() throws FeedbackException {
    BaseDialog currentPage = (BaseDialog) owner.getPage(owner.getLimit());
    int pp = currentPage.getTargetIndex();
    if (pp == -1) {
      super.closeIfCancelable();
    } else {
      // Before switching pages, makes OK the shell's default button again, so pressing Enter on
      // the next page activates it.
      owner.getControl().getShell().setDefaultButton(owner.getMainPanel().getOkButton());
      owner.setLimit(pp);
    }
  }

  @Override
  protected void closeIfCancelable() throws FeedbackException {
    super.closeIfCancelable();
  }
}
