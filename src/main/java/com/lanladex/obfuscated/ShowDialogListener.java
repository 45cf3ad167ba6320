/*
 * On each selection, fetches the IconCache service and has it load the image named by the event
 * text on the event's display, passing false.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowDialogListener extends SelectionAdapter {

	final InfoHeaderComposite owner;

	ShowDialogListener(InfoHeaderComposite InfoHeaderComposite) {
		this.owner = InfoHeaderComposite;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		IconCache ImageCache = FacadeApplication
				.getService(IconCache.class);
		ImageCache.loadImage(e.display, e.text, false);
	}

}
