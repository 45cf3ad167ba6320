package com.lanladex.obfuscated;

// The retry entry of the downloads pane's context menu (DownloadsPane.addRetryMenu): starts the selected transfers again, as the pane's retry button does.
import com.lanladex.common.exception.FeedbackException;

public class RetryDownloadAction extends MenuAction {

    private DownloadsPane pane;

    public MenuAction configure(MainWindow mainWindow, ActionContext context, DownloadsPane downloadsPane) {
        super.initWithName(mainWindow, LocalizedMessages.getString("DownloadsPane.6"), context);
        this.pane = downloadsPane;
        return this;
    }

    @Override
    protected boolean checkEnabled() {
        // Enabled exactly when the pane's retry button is.
        return pane.retryButton != null && pane.retryButton.isEnabled();
    }

    @Override
    protected void performAction(Selection selection, int modifiers) throws FeedbackException {
        for (AbstractTransferItem row : pane.getSelectedRows()) {
            row.start();
        }
        pane.updateButtonStates();
    }
}
