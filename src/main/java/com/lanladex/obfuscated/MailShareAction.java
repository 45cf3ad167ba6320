/*
 * Menu action that opens the access control dialog for the focused shareable item, using the
 * handler behind a file preview in its place. It is enabled only when the item can be shared, is
 * already shared or public, and no account besides the owner can write to it; visibility uses the
 * same test.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import java.util.HashSet;

public class MailShareAction extends ActionItem {

    @Override
    public MenuAction initFacade(MainWindow local, ActionContext context) {
        return initWithName(local, ActionFactory2.FILE_SHARE_MAKE_PRIVATE, context);
    }

    @Override
    protected boolean checkEnabled() throws ItemEmptyException {
        Selection selection = getSelection();
        AbstractItem element = selection.getFocusElement();
        if (element instanceof FilePreview) {
            element = element.getHandler();
        }

        if (!(element instanceof ShareableItem)) {
            return false;
        } else {
            HashSet readers = new HashSet();
            HashSet writers = new HashSet();
            ((ShareableItem) element).collectAccessKeys(readers, writers);
            // The owner's key is dropped first, so writers {owner} counts as only the owner, while
            // {owner, another} still disables the action.
            writers.remove(element.getOwnerAccount().getFullKey());
            // True when no one but the owner can write.
            boolean onlyMe = writers.isEmpty();
            return ((ShareableItem) element).canBeShared() && (element.isShared() || element.isPublic()) && onlyMe;
        }
    }

    @Override
    protected boolean checkVisible() {
        try {
            return this.checkEnabled();
        } catch (ItemEmptyException e) {
            // An empty item makes the enablement check throw, and the action then stays visible.
            return true;
        }
    }

    @Override
    protected void performAction(Selection selection, int cmdId)
            throws FeedbackException, ItemEmptyException {
        AbstractItem item = selection.getFocusElement();
        if (item instanceof FilePreview) {
            item = item.getHandler();
        }

        // Anything not shareable is ignored without feedback.
        if (item instanceof ShareableItem) {
            ShareableItem model = (ShareableItem) item;
            AccessControlFacade facade
                    = new AccessControlFacade(new ShareDialogModel(new ItemSelection(model)), model);
            this.getNotifier().showAccessControl(this.getShell(), facade);
        }

    }

    @Override
    public Sprite getIcon() {
        return new ImageLoader3("dialog/mail.png");
    }
}
