/*
 * When the watched widget is disposed, detaches the preview pane from the element view's focus
 * target and disposes the pane's thumbnail and close icons, setting them to null so that they are
 * not disposed twice.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class PreviewDisposeListener implements DisposeListener {

	final FileDetailsPane preview;

	private final MainWindow owner;

	PreviewDisposeListener(FileDetailsPane preview, MainWindow owner) {
		this.preview = preview;
		this.owner = owner;
	}

	public void widgetDisposed(DisposeEvent event) {
		owner.getElementView().getFocusTarget().removeListener(preview);
		if (preview.thumbnailIcon != null) {
			preview.thumbnailIcon.dispose();
			preview.thumbnailIcon = null;
		}
		if (preview.closeIcon != null) {
			preview.closeIcon.dispose();
			preview.closeIcon = null;
		}
	}
}
