package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

/**
 * Applies the displayed content to the first selected item; enabled only when
 * it differs from the last content.
 */
class ChangedSettingsAction extends MenuAction {

    final FileVersionsMenu owner;
    private final FileContent newValue;
    private final FileContent oldValue;

    ChangedSettingsAction(FileVersionsMenu f, FileContent displayed, FileContent last) {
        owner = f;
        newValue = displayed;
        oldValue = last;

    }

    @Override
    protected boolean checkEnabled() {
        // FileContent.equals decides whether the action is offered; equal content disables it.
        return !newValue.equals(oldValue);
    }

    @Override
    protected void performAction(Selection sel, int kind) throws FeedbackException {
        // Assumes the selection holds at least one item.
        ViewFileItem item = sel.getItems()[0];

        item.openView(newValue, null, true);

    }
}
