/*
 * Handles a toolbar selection in the downloads pane by disabling five of its buttons, then
 * refreshing the downloads model; the cast throws a ClassCastException if that model is not a
 * DownloadWindowFacade.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarSelectionListener extends SelectionAdapter {

    final DownloadsPane owner;

    ToolbarSelectionListener(DownloadsPane owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.removeButton.setEnabled(false);
        owner.pauseButton.setEnabled(false);
        owner.openButton.setEnabled(false);
        owner.showInLanladexButton.setEnabled(false);
        owner.showOnDiskButton.setEnabled(false);
        ((DownloadWindowFacade) owner.downloadsModel)
                .refresh();
    }
}
