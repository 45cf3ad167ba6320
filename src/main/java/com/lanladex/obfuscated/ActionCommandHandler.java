/*
 * Routes a hint string to a main-window action: "find" opens the find-groups view and "new" opens
 * the create-group dialog, both parented to the owner toolbar's shell, while any other text does
 * nothing.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

class ActionCommandHandler extends RemoveHintAction {
  final ContainerToolbarItems owner;

  ActionCommandHandler(ContainerToolbarItems tb, String label, boolean isComposite2) {
    super(label, isComposite2);
    this.owner = tb;
  }

  @Override
  public void setHint(String text) {
    // The hint is the receiver of equals, so a null hint throws NullPointerException.
    if (text.equals("find")) {
      FacadeApplication.getMainWindow().showFindGroups(owner.getParentControl().getShell(), new FindGroupsWizard());
    } else if (text.equals("new")) {
      try {
        // showCreateGroup throws ItemEmptyException undeclared; this lets it be caught
        if (false) {
            throw (ItemEmptyException) null;
        }
        // An ItemEmptyException from creating the group is wrapped in a FeedbackException and
        // shown through the host browser's main facade instead of propagating.
        FacadeApplication.getMainWindow().showCreateGroup(owner.getParentControl().getShell(), new CreateGroupDialogFacade());
      } catch (ItemEmptyException e) {
        ((BrowserFacade) owner.getHost()).getMainFacade().showError(new FeedbackException(e));
      }
    }
  }
}
