package com.lanladex.obfuscated;

import java.io.File;

public class ShowOnDiskAction extends MenuAction {

    private DownloadsPane pane;

    /**
     * Returns this so the call can be chained.
     */
    public MenuAction initWithOwner(MainWindow mainWindow, ActionContext context, DownloadsPane downloadsPane) {
        super.initWithName(mainWindow, LocalizedMessages.getString("DownloadsPane.ShowOnDisk"), context);
        this.pane = downloadsPane;
        return this;
    }

    @Override
    protected boolean checkEnabled() {
        // Enabled exactly when the pane's show-on-disk button is.
        return pane.showOnDiskButton.isEnabled();
    }

    /**
     * Opens the folder that holds each selected row's file; rows without one are skipped.
     */
    @Override
    protected void performAction(Selection selection, int modifiers) {
        for (AbstractTransferItem row : pane.getSelectedRows()) {
            File folder = row.getParentFolder();
            if (folder != null) {
                FacadeApplication.getService(IconCache.class).loadImage(pane.getDisplay(), folder.getPath());
            }
        }
    }
}
