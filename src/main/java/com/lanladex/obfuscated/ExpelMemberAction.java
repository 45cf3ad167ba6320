/*
 * Menu action that removes the selected members from a group once the user confirms. performAction
 * takes the group from the first selected item and builds a singular or plural confirmation text.
 * checkEnabled accepts only selections where every item is a member handler of the same
 * administered group and none is the user's own account. performAction casts the first item's
 * handler without checking, so it expects a selection of the kind checkEnabled accepts.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

public class ExpelMemberAction  extends MenuAction {
	@Override
	public MenuAction initFacade(final MainWindow mw, final ActionContext context) {
		return super.initWithName(mw, ActionFactory2.GROUP_EXPEL_MEMBERS, context);
	}
	
	@Override
	public void performAction(final Selection selection, final int actionId) throws FeedbackException, ItemEmptyException {
		final ViewFileItem[] selectedItems = selection.getItems();
		// Only the first item's handler is read, and its group stands for the whole selection.
		final StringListSource holder = selectedItems[0].getSelectedItem().getHandler();
		final GroupItem handler = ((MemberKeyInfo)holder).loadElement();
        String message = "";
        if (selectedItems.length == 1) {
            message = LocalizedMessages.getString("GroupExpelMemberAction.msgSingular", ((MemberKeyInfo)holder).getMember().getName(), handler.getNameString());
        }
        else if (selectedItems.length > 1) {
            // The plural text gets the count, e.g. three selected members give the count 3 plus
            // the group name.
            message = LocalizedMessages.getString("GroupExpelMemberAction.msgPlural", selectedItems.length, handler.getNameString());
        }
        if (FacadeApplication.getMainWindow().confirm(this.getShell(), LocalizedMessages.getString("GroupExpelMemberAction.title"), message)) {
            // Nothing is changed when the dialog is declined.
            handler.updateEntries(selection.getSelectedItems(), null);
        }
	}

	// enabled only for members of one group the user administers, excluding the user
	@Override
	protected boolean checkEnabled() {
		final Selection selection = this.getSelection();
		final ViewFileItem[] selectedItems = selection.getItems();
		if (selectedItems == null || selectedItems.length == 0) {
			return false;
		}
		// Group key of the first item; each later item must match it.
		ElementKey previousGroup = null;
		for (final ViewFileItem item : selectedItems) {
			try {
				// getAccountSettings throws InterruptedException undeclared; this lets it be caught
				if (false) {
					throw (InterruptedException) null;
				}
				if (!(item.getSelectedItem().getHandler() instanceof MemberKeyInfo)) {
					return false;
				}
				final MemberKeyInfo holder = (MemberKeyInfo)item.getSelectedItem().getHandler();
				if (!holder.loadElement().isAdmin()) {
					return false;
				}
				// The user's own entry disables the action even when the other selected members
				// are valid.
				if (item.getSelectedItem().getKey().equals(ElementFacade.getAccountSettings().getKey())) {
					return false;
				}
				// E.g. items in groups A, A, B: the first sets A, the second matches and
				// continues, the third differs and returns false.
				if (previousGroup == null) {
					previousGroup = holder.loadElement().getKey();
				}
				else {
					if (previousGroup.equals(holder.loadElement().getKey())) {
						continue;
					}
					return false;
				}
			} catch (ItemEmptyException e) {
				return false;
			} catch (InterruptedException e) {
				// Restore the interrupt flag so code further up the stack can still see it.
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return true;
	}

	@Override
	public Sprite getIcon() {
		return new ImageLoader3("actions/person.gif");
	}

}
