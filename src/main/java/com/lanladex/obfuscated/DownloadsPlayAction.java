/*
 * Menu action that starts the first selected row of the downloads pane, offered under the same
 * conditions as that pane's remove button.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

public class DownloadsPlayAction extends MenuAction {

    private DownloadsPane downloadsModel;

    /**
     * Must be called before use; returns this so creation and setup can be chained.
     */
    public MenuAction init(MainWindow window, ActionContext context, DownloadsPane downModel) {

        super.initWithName(window, LocalizedMessages.getString("DownloadsPane.2"), context);
        this.downloadsModel = downModel;
        return this;
    }

    @Override
    protected boolean checkEnabled() {
        // Enablement follows the remove button rather than a state of its own.
        return downloadsModel.removeButton.isEnabled();
    }

    @Override
    protected void performAction(Selection selection, int type) throws FeedbackException {
        // Only the first selected row is started, even when more are selected.
        downloadsModel.getSelectedRows()[0].start();

    }

    @Override
    public Sprite getIcon() {
        return new ImageLoader3("download/control_play.png");
    }

}
