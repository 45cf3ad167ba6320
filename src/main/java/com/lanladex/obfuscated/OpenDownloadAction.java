/*
 * The "open" menu action of the downloads pane. It is enabled exactly when the pane's open button
 * is, and it activates the first selected download.
 */
package com.lanladex.obfuscated;

public class OpenDownloadAction extends MenuAction{

    private DownloadsPane downloadsPane;

    public MenuAction createAction (MainWindow app, ActionContext context, DownloadsPane downloadsPane) {
        super.initWithName(app, LocalizedMessages.getString ("DownloadsPane.open"), context); //$NON-NLS-1$
        this.downloadsPane = downloadsPane;
       
        return this;
    }
    private ViewFileItem[] getSelectedItems () {
        return this.downloadsPane.getSelectedItems ();
    }
    @Override
    protected boolean checkEnabled() {
        return downloadsPane.openButton.isEnabled ();
    }
    
    @Override
    protected void performAction (Selection selection, int index) {
        ViewFileItem[] items = this.getSelectedItems ();
        // Only the first selected item is opened, and an empty selection throws
        // ArrayIndexOutOfBoundsException.
        items[0].activate ();
    }
}
