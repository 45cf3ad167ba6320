/*
 * Handles a selection in the sync overview pane by adding the selected node's entry through its
 * item, and reports failures on the pane's selected item.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PageSelectionListener2 extends SelectionAdapter {
    final SyncOverviewPane page;

    PageSelectionListener2(SyncOverviewPane page) {
        super();
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent SelectionEvent) {
        try {
            // addFromElement throws InterruptedException undeclared; this lets it be caught
            if (false) {
                throw (InterruptedException) null;
            }
            // With no selection, nothing happens.
            FolderEntry sync = page.getNodeSelection();
            if (sync != null) {
                sync.getItem().addFromElement(sync);
            }
        } catch (ItemEmptyException ex) {
            // Empty items are wrapped as feedback so both error kinds are shown the same way.
            page.selectedItem.showError(new FeedbackException(ex));
        } catch (FeedbackException ex) {
            page.selectedItem.showError(ex);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag rather than swallowing the interruption, so code further
            // up the stack can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
