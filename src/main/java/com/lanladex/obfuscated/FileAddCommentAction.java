/*
 * Menu action for commenting on a selected item. It is visible only when online with a non-empty
 * selection that has no folders. It is enabled when the selection's single element exists and
 * allows COMMENT write access, and performing it sets the sync view's item to null with the flag
 * true.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.service.model.ItemEmptyException;

public class FileAddCommentAction
	extends MenuAction
{

	public FileAddCommentAction()
	{
	}

	@Override
	public MenuAction initFacade(MainWindow nz, ActionContext f)
	{
		return super.initWithName(nz, ActionFactory2.FILE_ADD_COMMENT, f);
	}

	@Override
	protected void performAction(Selection selection2, int i)
	{
		getMainFacade().getSyncView().setItem(null, true);
	}

	@Override
	protected boolean checkEnabled() throws ItemEmptyException
	{
		AbstractItem ep = getSelection().getSingleElement();
		if(ep != null && ep.can(EWriteAccessType.COMMENT))
		{
			return true;
		} else
		{
			return false;
		}
	}

	@Override
	protected boolean checkVisible()
	{
		try
		{
			// hasFolders throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			// Any of these conditions, or an ItemEmptyException while checking them, hides the
			// action.
			if(getMainFacade().isOfflineMode() || getSelection().isEmpty() || getSelection().hasFolders())
			{
				return false;
			}
		}
		catch(ItemEmptyException mpe)
		{
			return false;
		}
		return true;
	}

	public boolean isSelectionBased()
	{
		return true;
	}
}
