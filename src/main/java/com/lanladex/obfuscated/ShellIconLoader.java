package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * Gives the application's windows the application logo, in the sizes the system picks from for
 * title bar, task bar and task switcher.
 */
public final class ShellIconLoader {

	private static final IconSet SMALL = new IconSet(16);

	private static final IconSet MEDIUM = new IconSet(48);

	private static final IconSet LARGE = new IconSet(128);

	private ShellIconLoader() {
	}

	/**
	 * The logos are loaded once on first use and kept for the life of the application.
	 */
	public static void applyShellIcons(Shell shell) {
		shell.setImages(new Image[] { SMALL.getLogo(), MEDIUM.getLogo(), LARGE.getLogo() });
	}
}
