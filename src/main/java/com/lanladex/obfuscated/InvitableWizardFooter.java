/*
 * Footer for a wizard whose pages name their own neighbours, with the owner's limit holding the
 * current page index. executeAndClose moves to the index from the current page's getMinWidth, and
 * closeIfCancelable moves to the index from getMinHeight. A negative index falls back to the base
 * footer's close handling.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.Composite;

class InvitableWizardFooter extends FooterPane {
  final InvitableWizard owner;

  InvitableWizardFooter(InvitableWizard owner, Composite container, FeedbackModel facade) {
    super(container, facade);
    this.owner = owner;
  }

  public void executeAndClose() throws FeedbackException {
    int index = owner.getLimit();
    DefaultSizedPanel page = (DefaultSizedPanel) owner.getPage(index);
    int nextIndex = page.getMinWidth();
    if(nextIndex < 0) {
      super.closeIfCancelable();
    } else {
      owner.setLimit(nextIndex);
    }
  }

  /**
   * Help does nothing in this footer.
   */
  public void showHelp() {
  }

  protected void closeIfCancelable() throws FeedbackException {
    int index = owner.getLimit();
    DefaultSizedPanel page = (DefaultSizedPanel) owner.getPage(index);
    int prevIndex = page.getMinHeight();
    if(prevIndex < 0) {
      super.closeIfCancelable();
    } else {
      owner.setLimit(prevIndex);
    }
  }

}
