/*
 * Menu action bound to the forward time-travel entry: it steps the element view's time machine
 * filter forward and is enabled only while that filter is visible.
 */
package com.lanladex.obfuscated;

public class TimeTravelView extends ActionItem {

	@Override
	public MenuAction initFacade(MainWindow mw, ActionContext attachTo) {
		return super.initWithName(mw, ActionFactory2.TIMETRAVEL_FORWARD, attachTo);
	}

	@Override
	protected void performAction(Selection selection, int detail) {
		getMainFacade().getElementView().getTimeMachineFilter().step(true);

	}

	@Override
	protected boolean checkEnabled() {
		return getMainFacade().getElementView().getTimeMachineFilter().isVisible();
	}
}
