package com.lanladex.obfuscated;

/**
 * Menu action that moves the time travel bar backward; it is enabled only while the bar is
 * visible.
 */
public class TimeTravelBackwardAction extends ActionItem {

	@Override
	public MenuAction initFacade(MainWindow mw, ActionContext attachTo) {
		return super.initWithName(mw, ActionFactory2.TIMETRAVEL_BACKWARD, attachTo);
	}

	@Override
	protected void performAction(Selection selection, int detail) {
		// false selects the backward direction.
		getMainFacade().getElementView().getTimeMachineFilter().step(false);
	}

	@Override
	protected boolean checkEnabled() {
		return getMainFacade().getElementView().getTimeMachineFilter().isVisible();
	}
}
