// Footer of InvitableDialog: OK moves to the page index the shown page returns from getItemCount.
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.Composite;

class IndexSelectionPanel extends FooterPane {

  final InvitableDialog owner;

  IndexSelectionPanel(InvitableDialog owner, Composite parent, FeedbackModel model) {
    super(parent, model);
    this.owner = owner;
  }

  /**
   * A negative index from the page means there is no further page, so the dialog closes.
   */
  @Override
  public void executeAndClose() throws FeedbackException {
    EmptyListPanel page = (EmptyListPanel) owner.getPage(owner.getLimit());
    int next = page.getItemCount();
    if (next < 0) {
      super.closeIfCancelable();
    } else {
      owner.setLimit(next);
    }
  }
}
