/*
 * On selection, takes the window's current sync item and asks the user to confirm removing it by
 * name. If confirmed, it shows a progress dialog sized to the item's transfer count and deletes
 * the item through its handler. Failures become error reports on the window's main window, and an
 * interrupt sets the thread's flag again.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Asks for confirmation, then removes the selected sync item while a progress dialog is shown.
 */
class RemoveSyncItemListener extends SelectionAdapter {
    final BrowserView window;

    RemoveSyncItemListener(BrowserView syncOverviewWindow) {
        this.window = syncOverviewWindow;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // A null item means nothing is selected, so the click does nothing and no dialog appears.
        SyncItem item = window.getItem();
        try {
            // deleteItemFrom throws TransactionExecutionException and InterruptedException undeclared; this lets them be caught
            if (false) {
                throw (TransactionExecutionException) null;
            }
            if (false) {
                throw (InterruptedException) null;
            }
            if (item != null) {
                ShareableItem share = item.getStatus();
                boolean b = FacadeApplication.getMainWindow().confirm(window.getShell(), 
                        LocalizedMessages.getString("SyncOverviewWindow.Remove.Title"),
                        LocalizedMessages.getString("SyncOverviewWindow.Remove.Message", share.getNameString()));
                // Declining the confirmation leaves the item untouched and shows no progress
                // dialog.
                if (b) {
                    SizeInfo info = share.getSizeInfo();
                    // The progress total is the transferred count plus retries, for example 40 + 2
                    // = 42.
                    long count = info.getTransferred()+info.getRetries();
                    DialogParams params = new DialogParams(LocalizedMessages.getString("SyncOverviewWindow.Remove.Title"), LocalizedMessages.getString("FileDeleteAction.DeletingItems", count));
                    // The same count is used both in the message text and as the dialog maximum.
                    params.setMax(count);
                    FacadeApplication.getMainWindow().showDialog(window.getShell(), params);
                    try {
                        // The finally block closes the dialog even when the delete throws, so
                        // params.done has already run when the catch clauses below execute.
                        share.getHandler().deleteItemFrom(params, true, new WrappedItem(share));
                    } finally {
                        params.done();
                    }
                }
            }
        } catch (ItemEmptyException e1) {
            window.mainWindow.showError(new FeedbackException(e1));
        } catch (TransactionExecutionException e1) {
            window.mainWindow.showError(new FeedbackException(e1));
        } catch (TaskAbortedException e1) {
            // Aborts are shown as they are: TaskAbortedException is passed directly, not wrapped
            // in a FeedbackException like the two cases above.
            window.mainWindow.showError(e1);
        } catch (InterruptedException e1) {
            // Restores the interrupt flag so code further up can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
