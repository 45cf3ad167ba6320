package com.lanladex.obfuscated;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens a web address in the system's browser.
 */
public class BrowserLauncher {

	private static final Logger log = LoggerFactory.getLogger(BrowserLauncher.class);

	/**
	 * Hands the address to the program the system has registered for it. The launch runs on the
	 * display's thread; a failed launch is logged.
	 */
	public void openUrl(Display display, final String url) {
		display.asyncExec(new Runnable() {
			public void run() {
				if (!Program.launch(url)) {
					log.warn("Could not open {}", url);
				}
			}
		});
	}
}
