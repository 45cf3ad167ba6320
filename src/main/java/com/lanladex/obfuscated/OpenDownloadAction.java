package com.lanladex.obfuscated;

public class OpenDownloadAction extends MenuAction{

    private DownloadsPane selection3;

    public MenuAction createAction (MainWindow app, ActionContext context, DownloadsPane selection3) {
        super.initWithName(app, LocalizedMessages.getString ("DownloadsPane.open"), context); //$NON-NLS-1$
        this.selection3 = selection3;
       
        return this;
    }
    private ViewFileItem[] getSelectedItems () {
        return this.selection3.getSelectedItems ();
    }
    @Override
    protected boolean checkEnabled() {
        // Enabled exactly when the pane's open button is.
        return selection3.openButton.isEnabled ();
    }
    
    @Override
    protected void performAction (Selection selection, int index) {
        ViewFileItem[] items = this.getSelectedItems ();
        // Only the first selected item opens; an empty selection throws.
        items[0].activate ();
    }
}
