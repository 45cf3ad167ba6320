/*
 * Menu action bound to HELP_KNOWLEDGEBASE. Performing it shows the FAQ address from ButtonImages
 * in a message on the current display.
 */
package com.lanladex.obfuscated;

public class KnowledgebaseAction extends MenuAction {

	public MenuAction initFacade(MainWindow mainWindow, ActionContext parent) {
		return super.initWithName(mainWindow, ActionFactory2.HELP_KNOWLEDGEBASE,
				parent);
	}

	protected void performAction(Selection context, int numSelected) {
		String string = ButtonImages.getFaqUrl();
		showMessage(getDisplay(), string, false);
	}

}
