/*
 * Menu action for the help-tutorial entry; performing it ignores the selection and element type
 * and shows the tutorial image in a message.
 */
package com.lanladex.obfuscated;

public class HelpTutorialAction extends MenuAction {

	@Override
	public MenuAction initFacade(MainWindow facade, ActionContext context) {
		return super.initWithName(facade, ActionFactory2.HELP_TUTORIAL, context);
	}

	@Override
	public void performAction(Selection selection, int elementType) {
		showMessage(getDisplay(), ButtonImages.getHelpTutorial(), false);
	}
}
