/*
 * Forwards SWT events from a menu item to its action, passing along the event's modifier key mask.
 * For radio items, only selection runs the action; deselection does not.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ActivationListener implements Listener {
	final MenuItemAction menuItem;
	private final int styleFlag;
	private final MenuAction action;
	
	ActivationListener(MenuItemAction owner, int flag, MenuAction act){
		menuItem = owner;
		styleFlag = flag;
		action = act;
	}
	
	public void handleEvent(final Event event) {
		if (styleFlag == SWT.RADIO) {
			// radio items also fire when deselected
			if( menuItem.getMenuItem().getSelection() ) {
				action.runAction( event.stateMask );
			}
		} else {
			action.runAction( event.stateMask );
		}
	}
}
