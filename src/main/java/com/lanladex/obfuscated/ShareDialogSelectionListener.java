package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShareDialogSelectionListener extends SelectionAdapter {

    final ShareDialog dialog;

    ShareDialogSelectionListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            // An empty selection is wrapped so that it is shown as feedback like any other
            // failure.
            try {
                dialog.shareItem(((ShareLinkDialogFacade) dialog.getModel()).getModel().getSelection().getItem());
            } catch (ItemEmptyException ex) {
                throw new FeedbackException(ex);
            }
        } catch (TaskAbortedException aborted) {
            // ignored
        } catch (FeedbackException ex) {
            new FeedbackDialog(dialog.getControl().getShell(), ex).open();
        } catch (InterruptedException ex) {
            // The interrupt flag is restored so that callers up the stack can see it.
            Thread.currentThread().interrupt();
        }
    }
}
