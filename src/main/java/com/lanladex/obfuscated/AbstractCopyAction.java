/*
 * Provides the shared flow for clipboard copy actions. performAction sends an empty selection to
 * an overridable hook. Otherwise it has the subclass fill, through collectTransfers, parallel
 * lists of transfer types and payloads, which copyItems puts on the system clipboard in one call.
 * checkEnabled combines focus state, selection state, the subclass's per-item isCopyable check and
 * the account access state.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.SWTError;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

public abstract class AbstractCopyAction extends ActionItem {

    public static final Object LOCK = new Object();

    @Override
    public Sprite getIcon() {
        return new ImageLoader3("actions/copy.gif");
    }

    private ViewFileItem[] getItems(Selection selection) {
        return selection.getItems();
    }

    @Override
    protected void performAction(Selection selection, final int i) throws FeedbackException, ItemEmptyException {
        // If the clipboard check on the display returns true, the action does nothing, not even
        // the empty-selection hook.
        if (isUnavailable())
            return;
        if (selection.isEmpty()) {
            // An empty selection never reaches copyItems; it goes to the hook with the selection's
            // base element, and the hook does nothing unless a subclass overrides it.
            onEmptySelection(selection.getBaseElement());
        }
        else {
          copyItems(getItems(selection));
        }
    }

    public static void copyText(Display dsp, String String) {
        // Opens a short-lived clipboard, replaces its contents with the single string as plain
        // text and disposes it right away.
        Clipboard clipboard = new Clipboard(dsp);
        TextTransfer textTransfer = TextTransfer.getInstance();
        clipboard.setContents(new String[]{String}, new Transfer[]{textTransfer});
        clipboard.dispose();
    }

    protected boolean isUnavailable() {
        return ClipboardActions.copy(getDisplay());
    }

    protected void onEmptySelection(ContextItem currentFolder) throws ItemEmptyException {

    }

    /**
     * Copy the selected data to the System clipboard
     *
     * @param items        the item to copy from
     * @throws FeedbackException if the clipboard contents cannot be set
     */
    protected void copyItems(ViewFileItem[] items) throws FeedbackException, ItemEmptyException {
        // The subclass fills both lists in step: the transfer at index i describes the payload at
        // index i, and setContents pairs them by position.
        ArrayList<Transfer> transfers = new ArrayList<Transfer>();
        ArrayList<Object> data = new ArrayList<Object>();

        collectTransfers(items, transfers, data);

        final Transfer[] array = transfers.toArray(new Transfer[transfers.size()]);
        if (array.length > 0) { // if no support is available don't lock the clipboard
            Object[] dt = data.toArray(new Object[data.size()]);
            try {
              Clipboard clipboard = new Clipboard(getDisplay());
              clipboard.setContents(dt, array);
              clipboard.dispose();
            } catch (SWTError ex) {
                throw new FeedbackException(LocalizedMessages.getString("AbstractCopyAction.error", getName(), Arrays.toString(dt), Arrays.toString(array)), ex);
            }
        }
    }

    protected abstract void collectTransfers(ViewFileItem[] items, ArrayList transfers, ArrayList data) throws ItemEmptyException;

    @Override
    protected boolean checkEnabled() {
        boolean availabe;
        // While a text control has focus, the action stays enabled whatever the selection is, so
        // copying still works from that control.
        if (isBusy()) availabe = true;
        else if (getSelection().isEmpty()) {
            availabe = isSelectionAllowed();
        }
        else availabe = allItemsCopyable();
        // Access state disables copying only when the account is restricted and that restriction
        // also blocks copying.
        return availabe && (!getMainFacade().getAccessState().isRestricted() || !getMainFacade().getAccessState().blocksCopy());
    }

    protected boolean isBusy() {
        return ClipboardActions.isTextFocused(getDisplay());
    }

    protected boolean isSelectionAllowed() {
        return false;
    }

    protected boolean allItemsCopyable() {
        if (!getSelection().isActive()) return false;
        for (ViewFileItem item : getSelection().getItems()) {
            if (!isCopyable(item)) return false;
        }
        return true;
    }

    protected abstract boolean isCopyable(ViewFileItem item);
}
