/*
 * Forwards button selections to the FooterPane passed to the constructor, which then runs its
 * action.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionButtonListener extends SelectionAdapter {
	/**
	 * Set once at construction and never reassigned.
	 */
	final FooterPane target;
	
	ActionButtonListener(FooterPane actionView) {
		this.target = actionView;
	}
	
	/**
	 * Every click runs the target view's action.
	 */
	@Override
	public void widgetSelected(SelectionEvent selectionEvent) {
		this.target.runAction();
	}
}
