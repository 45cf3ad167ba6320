/*
 * Asks the user to confirm, then removes the focused item's container from the root folder's
 * friends; the action is enabled only for exclusive containers.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

public class RemoveFriendAction extends FileRemoveFriendAction
{
	@Override
	protected void performAction(Selection selection, int offset)
			throws ItemEmptyException
	{
		final AbstractItem focusElement = selection.getFocusElement();
		// The cast assumes the focused item's container is a UserContainer; any other type throws
		// ClassCastException.
		final UserContainer container = (UserContainer)focusElement.getContainer();
		// removeFriends takes an array, so the single container is wrapped in a one-element array.
		final UserContainer[] containers = new UserContainer[] { container };
		// Nothing is removed unless the confirmation returns true; the question names the focused
		// container.
		if (FacadeApplication.getMainWindow().confirm(getShell(),
				LocalizedMessages.getString("UserRemoveFriendHeaderAction.0"),
				LocalizedMessages.getString(
						"UserRemoveFriendHeaderAction.question",
						focusElement.getContainer().getElementName().getName())))
		{
			ElementFacade.getRootFolder().removeFriends(containers);
		}
	}

	@Override
	protected boolean checkEnabled()
	{
		try
		{
			// getContainer throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			// Enabled only when the focused container is exclusive; an empty selection disables
			// the action.
			return ((UserContainer)getSelection().getFocusElement().getContainer()).isExclusive();
		}
		catch(ItemEmptyException e)
		{
		}
		return false;
	}

	@Override
	public Sprite getIcon()
	{
		return new ImageLoader3("actions/person.gif");
	}
}
