package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

// Mouse listener of DetailsView's table: the side buttons go back (4) and forward (5) in the window's history, as they do in ItemsPane.
class TableMouseHandler extends MouseAdapter {
	final DetailsView owner;

	TableMouseHandler(DetailsView owner) {
		this.owner = owner;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		if (e.button == 4) {
			MenuAction back = owner.mainFacade.getActionLibrary().getNavigationBackwardAction(null);
			if (back.isEnabled()) back.runAction(e.stateMask);
		} else if (e.button == 5) {
			MenuAction forward = owner.mainFacade.getActionLibrary().getNavigationForwardAction(null);
			if (forward.isEnabled()) forward.runAction(e.stateMask);
		}
	}
}
