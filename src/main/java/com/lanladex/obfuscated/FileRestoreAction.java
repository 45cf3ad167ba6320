/*
 * Menu action that moves selected trashed items back into the folder they came from. The action is
 * offered only while the time-machine filter is active. It is enabled only when the selection is
 * active and every selected item is trashed and has the same handler, which becomes the target
 * folder. On perform, a trashed target first asks for confirmation and restores its trashed
 * ancestors; then the items are moved and the folder is opened unless it is already the
 * selection's base element. Transaction failures reach the caller as FeedbackException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

public class FileRestoreAction extends ActionItem {

    @Override
    public MenuAction initFacade(MainWindow mainWindow, ActionContext context) {
        return super.initWithName(mainWindow, ActionFactory2.FILE_RESTORE_ACTION, context);
    }

    @Override
    protected void performAction(Selection selection, int minUserLevel) throws FeedbackException {
        try {
            ContextItem folder = findTargetFolder();
            // This has to run before the move so that the target is out of the trash first. If the
            // user declines, TaskAbortedException is thrown and nothing is moved.
            confirmParentRestore(folder);
            folder.moveChildren(true, selection.getSelectedItems());
            applyTarget(selection, folder);
        } catch (TransactionExecutionException e) {
            throw new FeedbackException(e);
        }

    }

    private void applyTarget(Selection selection, ContextItem folder) {
        // Identity comparison: the folder is opened only when it is a different object from the
        // selection's base element.
        if (selection.getBaseElement() != folder) {
            getMainFacade().getContext().open(folder, selection.getSingleElement());
        }
    }

    private void confirmParentRestore(ContextItem folder) throws TaskAbortedException, TransactionExecutionException {
        if (folder.isTrashed()) {
            boolean ret = getNotifier().confirm(getShell(), LocalizedMessages.getString("FileRestoreAction.Title"), LocalizedMessages.getString("FileRestoreAction.RestoreParent", folder.getDisplayName()));
            if (!ret) {
                throw new TaskAbortedException();
            }
            restoreParent(folder);
        }
    }

    /**
     * The recursion restores the outermost trashed ancestor first. With F and its parent P both
     * trashed under an untrashed R, R.moveChildren restores P, then P.moveChildren restores F.
     */
    private void restoreParent(ContextItem folder) throws TransactionExecutionException {
        assert folder.isTrashed();
        ContextItem parent = folder.getHandler();
        if (parent.isTrashed()) {
            restoreParent(parent);
        }
        parent.moveChildren(false, new AbstractItem2[]{new WrappedItem(parent, folder.getFullKey())});
    }

    @Override
    protected boolean checkEnabled() {
        ContextItem folder = findTargetFolder();
        if (folder != null && getSelection().isActive()) {
            return true;
        }
        return false;
    }

    /**
     * Returns null as soon as an item is not trashed or has a handler that differs by identity
     * from the first item's; an empty selection also yields null.
     */
    private ContextItem findTargetFolder() {
        ContextItem ret = null;
        AbstractItem[] array = getSelection().getElements();
        for (AbstractItem item : array) {
            if (!item.isTrashed()) {
                return null;
            }
            if (ret == null) {
                ret = item.getHandler();
            } else if (ret != item.getHandler()) {
                return null;
            }
        }
        return ret;
    }

    @Override
    public boolean isAvailable() {
        return getMainFacade().getElementView().getTimeMachineFilter().isActive();
    }
}
