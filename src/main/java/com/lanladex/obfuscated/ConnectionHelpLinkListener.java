/*
 * Link listener for the connection check dialog that maps the clicked link's text to a web page
 * and passes it, with the dialog's display, to the IconCache service.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectionHelpLinkListener extends SelectionAdapter {

	private final FileLoader loader;
	final ConnectionCheckDialog dialog;

	ConnectionHelpLinkListener(ConnectionCheckDialog dialog, FileLoader fileLoader) {
		this.dialog = dialog;
		loader = fileLoader;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// Only "configure" uses the router address from the file loader; "passwords" opens a fixed
		// page and any other link text falls through to the last fixed page.
		if (event.text.equals("configure")) {
			FacadeApplication.getService(IconCache.class)
					.loadImage(dialog.getDisplay(), "http://" + loader.getRouterAddress());
		} else if (event.text.equals("passwords")) {
			FacadeApplication.getService(IconCache.class)
					.loadImage(dialog.getDisplay(), "http://routerpasswords.com");
		} else {
			FacadeApplication.getService(IconCache.class).loadImage(dialog.getDisplay(),
					"http://portforward.com/");
		}
	}
}
