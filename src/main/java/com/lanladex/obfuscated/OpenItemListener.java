/*
 * Commits the share model's access changes when a widget is selected, showing a status dialog
 * while the commit runs. A WeblinkItem result opens the link dialog, a String array result goes to
 * handleTarget, and on success the panel's shell is closed; feedback errors are shown in a dialog
 * instead, and the shell stays open.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class OpenItemListener extends SelectionAdapter {

    final SharePermissionsPanel controller;
    private final Composite parent;

    OpenItemListener(SharePermissionsPanel controller, Composite parent) {
        this.controller = controller;
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            // commitAccess throws InterruptedException undeclared; this lets it be caught
            if (false) {
                throw (InterruptedException) null;
            }
            StatusDialog progress = null;

            progress = WidgetFactory.createStatusDialog(parent.getShell(),
                    new ImageLoader3("statusbar/lock.png"),
                    ((AccessControlFacade) controller.getModel()).getChangingLabel());
            Object result;
            try {
                result = controller.shareModel.commitAccess();
            } finally {
                progress.close();
            }
            if (result instanceof WeblinkItem) {
                try {
                    controller.openDialog((WeblinkItem) result,
                            ((AccessControlFacade) controller.getModel()).getItem().getEncodedUrl(true, false));
                } catch (ItemEmptyException e1) {
                    // Wrapped so that an empty item is reported to the user through the
                    // FeedbackDialog below.
                    throw new FeedbackException(e1);
                }
            } else if (result instanceof String[]) {
                controller.handleTarget((String[]) result);
            }
            /* if the change was successful - close the parent dialog */
            controller.getControl().getShell().close();

        } catch (FeedbackException ex) {
            new FeedbackDialog(parent.getShell(), ex).open();
        } catch (InterruptedException e1) {
            // Restores the interrupt flag so that code further up the thread can see the
            // interruption.
            Thread.currentThread().interrupt();
        }
    }

}
