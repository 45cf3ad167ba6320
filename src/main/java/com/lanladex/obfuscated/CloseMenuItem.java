/*
 * Menu action registered under the USER_CLOSE name that closes the window's shell when one is
 * present, ignoring the selection and modifier.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Shell;

public class CloseMenuItem extends MenuAction {
	public CloseMenuItem() {
		super();
	}

	public MenuAction initFacade(MainWindow mainWindow, ActionContext context) {
		return super.initWithName(mainWindow, ActionFactory2.USER_CLOSE, context);
	}

	protected void performAction(final Selection selection,
			int modifier) {
		final Shell shell = getShell();
		if (shell != null) {
			shell.close();
		}
	}
}
