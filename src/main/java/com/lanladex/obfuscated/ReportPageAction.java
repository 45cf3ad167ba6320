/*
 * Menu action labelled from the ReportActionFacade.0 message; performAction is empty, so choosing
 * it does nothing.
 */
package com.lanladex.obfuscated;

public class ReportPageAction extends MenuAction {

	@Override
	public MenuAction initFacade(MainWindow creator, ActionContext context) {
		return super.initWithName(creator, LocalizedMessages.getString("ReportActionFacade.0"), context);
    }

	@Override
	protected void performAction(Selection selection, int bynYear) {
	}

}
