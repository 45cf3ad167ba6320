/*
 * Menu action that sends the items of a selection into a chosen shareable folder. configure must
 * be called first: it sets the window facade, the group and the target folder that performAction,
 * postSelection and getName read. performAction, when runOffThread(0) allows it, hands the
 * selection to postSelection. postSelection splits the items into a link batch and a copy batch,
 * drops each batch on the folder, then sends a message on every item.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.exception.QuotaExceededException;
import com.lanladex.domain.meta.transactions.helper.EDropType;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;

public class BaseFolderAction extends MenuAction {
    protected GroupItem groupItem;
    private ShareableItem shareableItem;

    /**
     * Returns this so a call can be chained straight into the menu that uses the action; a null
     * folder here makes getName fail later with NullPointerException.
     */
    public MenuAction configure(MainWindow windowService, ActionContext context, GroupItem parentIn, ShareableItem folderIn) {
        super.initFacade(windowService, context);
        groupItem = parentIn;
        shareableItem = folderIn;
        return this;
    }

    @Override
    public void performAction(Selection parameter, int current) throws FeedbackException, TransactionFailedException, ItemEmptyException, InterruptedException {
        // The drop only runs when runOffThread(0) returns true; otherwise the call returns without
        // doing anything.
        if (runOffThread(0)) {
            try {
                // postSelection throws QuotaExceededException undeclared; this lets it be caught
                if (false) {
                    throw (QuotaExceededException) null;
                }
                postSelection(parameter, shareableItem);
            } catch (QuotaExceededException e) {
                // A quota failure during the drop reaches the caller as a FeedbackException.
                throw toFeedbackException(e);
            }
        }
    }

    protected void postSelection(Selection parameter, ShareableItem currentItem) throws FeedbackException, TransactionFailedException, ItemEmptyException,
            InterruptedException {
        ArrayList links = new ArrayList();
        ArrayList copies = new ArrayList();
        for (ViewFileItem item : parameter.getItems()) {
            AbstractItem entry = item.getEntry();
            // Public entries and element items are linked, all other entries are copied, so one
            // selection can produce both kinds of drop.
            if (entry.isPublic() || entry instanceof AbstractElementItem) {
                links.add(item.getSelectedItem());
            } else
                copies.add(item.getSelectedItem());
        }
        if (!links.isEmpty()) {
            // The task flag is true only for a batch of more than one item: three links pass true,
            // a single link passes false.
            currentItem.dropItems(new InsertSupportTask(getShell(), true & links.size() > 1), EDropType.LINK, null,
                    (AbstractItem2[]) links.toArray(new AbstractItem2[links.size()]));
        }
        if (!copies.isEmpty()) {
            currentItem.dropItems(new InsertSupportTask(getShell(), true & copies.size() > 1), EDropType.COPY, null,
                    (AbstractItem2[]) copies.toArray(new AbstractItem2[copies.size()]));
        }
        // The message goes to every selected entry, linked or copied, and only after both drops
        // have returned without throwing.
        for (ViewFileItem item : parameter.getItems()) {
            item.getEntry().sendMessage(LocalizedMessages.getString("FilePostToGroupFolderSubmenu.0"));
        }
    }

    @Override
    public String getName() {
        try {
            // If the folder is not ready or the wait is interrupted, the fallback MESSAGE_5 text
            // is returned; on interruption the thread's interrupt flag is restored first.
            shareableItem.waitUntilReady(0);
            return shareableItem.getElementName().getName();
        } catch (ItemEmptyException e) {
        } catch (InterruptedException e) {
			Thread.currentThread().interrupt();
        }
        return DialogMessages.MESSAGE_5;
    }
}
