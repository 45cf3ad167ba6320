/*
 * Menu action registered under HELP_STATUS. When performed, it ignores the selection and detail
 * and shows a message with the status image.
 */
package com.lanladex.obfuscated;

public class HelpStatusPanel extends MenuAction {
	@Override
	public MenuAction initFacade(final MainWindow facade, final ActionContext context) {
		return super.initWithName(facade, ActionFactory2.HELP_STATUS, context);
	}

	@Override
	public void performAction(final Selection selection, final int detail) {
		showMessage(getDisplay(), ButtonImages.getStatusImage(), false);
	}
}
