package com.lanladex.obfuscated;

// Help menu "give feedback" action: opens the forum page in the browser, as the other help actions open theirs.
public class ReportBugAction extends MenuAction {

	public MenuAction initFacade(MainWindow mainWindow, ActionContext parent) {
		return super.initWithName(mainWindow, ActionFactory2.HELP_REPORT_BUG, parent);
	}

	protected void performAction(Selection context, int numSelected) {
		showMessage(getDisplay(), ButtonImages.getForumUrl(), false);
	}
}
