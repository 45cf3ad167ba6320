/*
 * On selection, toggles whether completed downloads are shown and sets the panel's share button
 * text from the source's toggle label.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TextUpdateSelectionAdapter extends SelectionAdapter {

    final DownloadsPane panel;
    private final SyncManager source;

    TextUpdateSelectionAdapter(DownloadsPane model, SyncManager source) {

        this.panel = model;
        this.source = source;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {

        ((SyncManager) panel.downloadsModel).toggleShowCompleted();
        
        // The label is read after the toggle call.
        panel.shareButton.setText(source.getToggleLabel());
    }
}
