/*
 * Console command that, when executed, asks the application's IconCache service to load an image
 * on the control's display, using the owner label's plain tool-tip text.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Control;

class DisplayCommand implements ConsoleCommand {
	final VisibilityStatusLabel owner;
	private final Control control;

	DisplayCommand(VisibilityStatusLabel owner, Control control) {
		this.owner = owner;
		this.control = control;
	}

	public String getCommandName() {
		return "";
	}

	public void execute() {
		IconCache iconCache = FacadeApplication
				.getService(IconCache.class);
		iconCache.loadImage(control.getDisplay(), owner
				.getPlainToolTipText());
	}
}
