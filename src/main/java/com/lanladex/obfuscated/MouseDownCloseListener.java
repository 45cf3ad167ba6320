/*
 * On a press of mouse button 1, turns the promo setting off in the dialog settings of the search
 * results root and makes the owning ProPromoPanel refresh so the change shows.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MouseDownCloseListener extends MouseAdapter
{
	final ProPromoPanel ownerDialog;

	MouseDownCloseListener(ProPromoPanel owner)
	{
		ownerDialog = owner;
	}

	@Override
	public void mouseDown(MouseEvent e)
	{
		if (e.button == 1)
		{
			ClientSession2.getSearchResultsRoot().getDialogSettings().setPromoEnabled(false);
			ownerDialog.refresh();
		}
	}
}
