/*
 * A menu action that activates a given main window. Its label is that window's title, and it shows
 * as checked when the window is the main facade.
 */
package com.lanladex.obfuscated;

public class WindowActivateAction extends MenuAction {
	private MainWindow target;

	/**
	 * setTarget must run before use, because getName, performAction and isChecked all read target.
	 * It returns this so it can be chained.
	 */
	public MenuAction setTarget(MainWindow shell, ActionContext context,
			MainWindow target) {
		super.initWithName(shell, LocalizedMessages.getString("WindowActivateAction.0"), context); //$NON-NLS-1$
		this.target=target;
		return this;
	}

	@Override
	protected void performAction(Selection selection, int intValue) {
		target.activate();
	}

	@Override
	public String getName() {
		return target.buildTitle();
	}
	
	@Override
	public boolean isChecked() {
		if (target==this.getMainFacade()) return true;
		return false;
	}
}
