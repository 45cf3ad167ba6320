/*
 * Menu action that offers to share the selected item and opens a share dialog for it. The label
 * names the item. The action is visible only for a shareable item that the current user owns and
 * that can be shared.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

public class FileShareHeaderAction extends MenuAction {
    @Override
    public String getName() {
        return LocalizedMessages.getString("FileShareHeaderAction.share", getFileName());
    }

    private String getFileName() {
        try {
            // The selection is refreshed before the name is read, so the label follows the current
            // selection. If there is no entry, or the entry is empty, the label gets an empty
            // name.
            refreshSelection();
            AbstractItem item = getSelection().getBase().getEntry();
            return item == null ? "" : item.getElementName().getShortName();
        } catch (ItemEmptyException e) {
            return "";
        }
    }

    @Override
    protected boolean checkVisible() {
        try {
            AbstractItem e = getSelection().getBase().getEntry();
            // All three conditions must hold. Any item that is not a ShareableItem hides the
            // action without calling canBeShared.
            if ((e instanceof ShareableItem) && e.isOwnedByMe() && ((ShareableItem) e).canBeShared()) {
                return true;
            }
            return false;
        } catch (ItemEmptyException e2) {
            return false;
        }
    }

    @Override
    protected void performAction(Selection selection, int buttonMask) throws FeedbackException {
        ViewController2 controller = getMainFacade().getView();
        // The dialog model is built from the selection passed to this call, not from
        // getSelection().
        ShareDialogModel dialogHandler = new ShareDialogModel(selection);
        FacadeApplication.getMainWindow().openDialog(controller.getControl().getShell(), dialogHandler);
    }
}
