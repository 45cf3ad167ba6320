/*
 * On selection, starts synchronizing the owner view's current item when it can be downloaded, and
 * shows item-empty and feedback errors in the main window. Nothing happens when no item is
 * selected.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShareSelectionListener extends SelectionAdapter {
	
	final BrowserView owner;
	
	ShareSelectionListener(final BrowserView owner) {
		this.owner = owner;
	}
	
	public void widgetSelected(SelectionEvent event) {
		final SyncItem selected = owner.getItem();
		if (selected != null) {
			try {
				if (selected.canDownload()) {
					// The button is disabled before the sync starts and is not re-enabled here,
					// even when an error is shown.
					owner.synchronizeButton.setEnabled(false);
					selected.synchronize(new NoOpProgressListener());
				}
			} catch (ItemEmptyException e) {
				owner.mainWindow.showError(new FeedbackException(e));
			} catch (FeedbackException eux) {
				owner.mainWindow.showError(eux);
			}
		}
	}
}
