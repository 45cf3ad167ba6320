/*
 * A copy action over the whole selection. It is enabled only when the selection is non-empty and
 * every selected item is copyable, and it then copies all the items together.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

public class ItemCollectionAction extends CopyAction {
    @Override
    protected void performAction(Selection selection, int columnIndex) throws FeedbackException, ItemEmptyException {
        // The column index plays no part; every selected item is copied.
        ViewFileItem[] items = selection.getItems();
        copyItems(items);
    }

    @Override
    protected boolean checkEnabled() {
        Selection selection = getSelection();
        if (selection.isEmpty()) {
            return false;
        }
        for (ViewFileItem item : selection.getItems()) {
            if (!isCopyable(item)) {
                return false;
            }
        }
        return true;
    }
}
