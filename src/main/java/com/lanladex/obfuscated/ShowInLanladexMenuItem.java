package com.lanladex.obfuscated;

public class ShowInLanladexMenuItem extends MenuAction {

    private DownloadsPane pane;

    /**
     * Returns this so the call can be chained.
     */
    public MenuAction configure(MainWindow mainWindow, ActionContext context, DownloadsPane downloadsPane) {
        super.initWithName(mainWindow, LocalizedMessages.getString("DownloadsPane.ShowInLanladex"), context);
        this.pane = downloadsPane;
        return this;
    }

    @Override
    protected boolean checkEnabled() {
        // Enabled exactly when the pane's show-in-Lanladex button is.
        return pane.showInLanladexButton.isEnabled();
    }

    /**
     * Shows the first selected row's item in the browser.
     */
    @Override
    protected void performAction(Selection selection, int modifiers) {
        pane.getSelectedRows()[0].getItemNode().openHome();
    }
}
