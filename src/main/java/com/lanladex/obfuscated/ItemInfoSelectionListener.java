// Show-on-disk button of BrowserView: opens the local folder of the selected backup item.
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ItemInfoSelectionListener extends SelectionAdapter {
	final BrowserView view;

	ItemInfoSelectionListener(BrowserView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		SyncItem item = view.getItem();
		// The button is enabled only for items of this machine, whose folder is local.
		if (item != null && item.getTargetPath() != null) {
			FacadeApplication.getService(IconCache.class).loadImage(view.getDisplay(), item.getTargetPath());
		}
	}
}
