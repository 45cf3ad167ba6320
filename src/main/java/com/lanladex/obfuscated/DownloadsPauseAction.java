/*
 * Menu action that pauses every transfer row selected in a downloads pane. configure must run
 * before use, because it sets the pane that both the enabled check and the action read.
 */
package com.lanladex.obfuscated;

public class DownloadsPauseAction extends MenuAction {

    private DownloadsPane downloads;

    public MenuAction configure(MainWindow mainWindow, ActionContext menuTree, DownloadsPane downloadsPane) {
        super.initWithName(mainWindow, LocalizedMessages.getString("DownloadsPane.3"), menuTree);
        this.downloads = downloadsPane;
        return this;
    }

    @Override
    protected boolean checkEnabled() {
        // Enabled exactly when the pane's cancel button is, so the two always change together.
        return this.downloads.cancelButton.isEnabled();
    }

    @Override
    protected void performAction(Selection selection, int modifiers) {
        for (AbstractTransferItem row : this.downloads.getSelectedRows()) {
            row.pause();
        }
    }

    @Override
    public Sprite getIcon() {
        return new ImageLoader3("download/control_pause.png");
    }
}
