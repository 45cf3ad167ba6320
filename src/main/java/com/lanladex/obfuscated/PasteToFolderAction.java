/*
 * An edit action that pastes clipboard contents into one selected folder-like item. When a text
 * control has focus, it hands off to the text paste. Otherwise it tries the Lanladex file
 * clipboard, then the Lanladex link transfer, then system files, text and image data, choosing
 * move, link or copy as the drop type. checkEnabled follows the same choices to decide whether the
 * action is enabled, and checkVisible reuses it. Each method that opens an SWT Clipboard disposes
 * it in a finally block.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.domain.meta.transactions.helper.EDropType;
import com.lanladex.service.context.EScope;
import com.lanladex.service.model.ItemEmptyException;

import java.io.IOException;
import java.util.StringTokenizer;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.ImageData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasteToFolderAction extends ActionItem {
    /**
     * The logger is created for PasteAction.class, so messages from this action appear under that
     * class's name.
     */
    private static final Logger log = LoggerFactory.getLogger(PasteAction.class);

    @Override
    public ActionItem initFacade(MainWindow parent, ActionContext context) {
        return super.initWithName(parent, ActionFactory2.EDIT_PASTE_TO_FOLDER, context);
    }

    @Override
    public Sprite getIcon() {
        return new ImageLoader3("actions/paste.gif");
    }

    @Override
    public String getName() {
        Selection selection = getSelection();
        // The folder name appears in the label only for a single selected ContextItem that is not
        // a RootFolder; every other selection gets the constant label.
        if (selection.isSingle()) {
            ItemActions itemActions = selection.getFirstItem();
            try {
                if (itemActions.getEntry() instanceof ContextItem && !(itemActions.getEntry() instanceof RootFolder)) {
                    // The tab separates the label from the accelerator text, following the SWT
                    // menu item convention.
                    return LocalizedMessages.getString("EditPasteToFolderAction.1", ByteFormat
                            .escapeAmpersands(((ContextItem) itemActions.getEntry()).getDisplayName()))
                            + "\t" + formatAccelerator(getShortcutKeyText());
                }
            } catch (ItemEmptyException e) {
                /* noop */}

        }
        return ActionFactory2.EDIT_PASTE_TO_FOLDER;
    }

    private String getShortcutKeyText() {
        String keyText = FacadeApplication.getService(ConfigStrings.class).getPasteToFolderSuffix();
        // A leading "@" is dropped, so "@Ctrl+Shift+V" becomes "Ctrl+Shift+V".
        return keyText.startsWith("@") ? keyText.substring(1) : keyText;
    }

    @Override
    protected void performAction(Selection selection, int flags) throws FeedbackException, ItemEmptyException {
        if (ClipboardActions.isTextFocused(getDisplay())) {
            ClipboardActions.paste(getDisplay());
        } else {
            ItemActions targetFolder = getTargetFolder(selection);
            Clipboard clipboard = new Clipboard(getDisplay());
            try {
                LanladexFileClipboard wClipboard = LanladexFileClipboard.getInstance();
                // Looks for items from the Lanladex file clipboard first.
                AbstractItem2[] eItems = (AbstractItem2[]) clipboard.getContents(wClipboard);
                if (eItems == null) {
                    // With no file clipboard data, this falls back to the link transfer.
                    eItems = (AbstractItem2[]) clipboard.getContents(LanladexLinkTransfer.getInstance());
                    if (eItems == null) {
                        // With neither kind of Lanladex data present, system formats are tried.
                        pasteFromClipboard(targetFolder, clipboard);
                    } else {
                        // Items are linked when the target's container can see every one of them,
                        // and copied otherwise.
                        targetFolder.dropItems(eItems,
                                canLinkAll(targetFolder.getEntry().getContainer(), eItems) ? EDropType.LINK : EDropType.COPY);
                    }
                } else if (wClipboard.isPendingFlag()) {
                    if (!takesCut(eItems[0], targetFolder)) {
                        throw new FeedbackException(LocalizedMessages.getString("Error.EditPasteAction.1"));
                    }
                    targetFolder.dropItems(eItems, EDropType.MOVE);
                } else {
                    targetFolder.dropItems(eItems, EDropType.COPY);
                }
            } finally {
                // An SWT Clipboard holds native resources and must be disposed, even when a drop
                // throws.
                clipboard.dispose();
            }
        }
    }

    /**
     * A pending cut may only be pasted into a selected folder that shares the parent key of the
     * first cut item (one beside it in the folder it was cut from).
     */
    protected boolean takesCut(AbstractItem2 first, ItemActions targetFolder) throws ItemEmptyException {
        return first.getParentKey().equals(targetFolder.getEntry().getParentKey());
    }

    protected ItemActions getTargetFolder(Selection selection) {
        // Uses the same qualifying rule as the label in getName.
        if (selection.isSingle()) {
            ItemActions itemActions = selection.getFirstItem();
            try {
                if (itemActions.getEntry() instanceof ContextItem && !(itemActions.getEntry() instanceof RootFolder)) {
                    return itemActions;
                }
            } catch (ItemEmptyException e) {
                /* noop */
            }
        }
        return null;
    }

    private void pasteFromClipboard(ItemActions targetFolder, Clipboard clipboard) throws FeedbackException, ItemEmptyException {
        // Tries files, then text, then an image; when none is present, nothing is pasted.
        String[] fsiItems = (String[]) clipboard.getContents(FileTransfer.getInstance());
        if (fsiItems == null) {
            String txData = (String) clipboard.getContents(TextTransfer.getInstance());
            if (txData == null) {
                ImageData imageData = (ImageData) clipboard.getContents(ImageTransfer.getInstance());
                if (imageData != null) {
                    targetFolder.pasteImage(imageData);
                }
            } else {
                // Text is read as a list of element paths. If any path fails, toTransferItems
                // returns null and the raw text is pasted instead.
                AbstractItem2[] items = toTransferItems(splitClipboardText(txData));
                if (items == null) {
                    targetFolder.paste(txData);
                } else {
                    targetFolder.dropItems(items,
                            canLinkAll(targetFolder.getEntry().getContainer(), items) ? EDropType.LINK : EDropType.COPY);
                }
            }
        } else {
            try {
                // dropPaths is tried only when viewFiles throws StreamException.
                targetFolder.viewFiles(fsiItems);
            } catch (StreamException se) {
                try {
                    // dropPaths throws InvalidFileNameException and InterruptedException undeclared; this lets them be caught
                    if (false) {
                        throw (InvalidFileNameException) null;
                    }
                    if (false) {
                        throw (InterruptedException) null;
                    }
                    targetFolder.dropPaths(fsiItems, EDropType.COPY);
                } catch (InvalidFileNameException e) {
                    log.error("Pasting files from fsi to lanladex failed.", e);
                    throw new FeedbackException(LocalizedMessages.getString("Error.FSIPasteFilesFailed.internalError"), e);
                } catch (FileDropException e) {
                    log.error("Pasting files from fsi to lanladex failed.", e);
                    throw new FeedbackException(LocalizedMessages.getString("Error.FSIPasteFilesFailed.internalError"), e);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and ends the paste without feedback.
                    Thread.currentThread().interrupt();
                } catch (IOException e) {
                    // I/O failures use a different message key from the internal-error cases
                    // above.
                    throw new FeedbackException(LocalizedMessages.getString("Error.FSIPasteFilesFailed"), e);
                }
            }
        }
    }

    private boolean canLinkAll(AbstractElementItem parent, AbstractItem2[] eItems) throws ItemEmptyException {
        // Stops at the first item the parent cannot see. An empty array yields true.
        for (AbstractItem2 eItem : eItems) {
            if (!parent.isVisibleTo(eItem.loadItem())) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected boolean checkVisible() {
        try {
            return checkEnabled();
        } catch (ItemEmptyException e) {
            return false;
        }
    }

    @Override
    protected boolean checkEnabled() throws ItemEmptyException {

        TimeMachineFilter timeMachineFilter = getMainFacade().getElementView().getTimeMachineFilter();

        if (ClipboardActions.isTextFocused(getDisplay())) {
            return ClipboardActions.isFocusedEnabled(getDisplay());
        } else if (timeMachineFilter.canMoveForward()) {
            return false;
        } else {
            ItemActions targetFolder = getTargetFolder(getSelection());
            if (targetFolder == null) {
                return false;
            }
            if (targetFolder.getHost() instanceof BrowserFacade) {
                // Disabled when the hosting browser shows the MY_FILES_HOME scope.
                if (((BrowserFacade) targetFolder.getHost()).getFolder().getScope() == EScope.MY_FILES_HOME) {
                    return false;
                }
            }
            EWriteAccessScope scope = targetFolder.getWriteScope();
            if (scope == EWriteAccessScope.NONE) {
                return false;
            }
            Clipboard clipboard = new Clipboard(getDisplay());
            try {
                // An empty clipboard disables the action.
                if (clipboard.getAvailableTypes().length > 0) {
                    boolean isLanladexElementData = LanladexFileClipboard.hasLanladexFileContents(clipboard)
                            || LanladexLinkTransfer.hasContents(clipboard);
                    if (isLanladexElementData) {
                        // Lanladex data needs only the ADD_FILES right.
                        return scope.can(EWriteAccessType.ADD_FILES);
                    } else {
                        return canPasteClipboard(scope, clipboard);
                    }
                } else {
                    return false;
                }
            } finally {
                clipboard.dispose();
            }
        }
    }

    private boolean canPasteClipboard(EWriteAccessScope scope, Clipboard clipboard) {
        // Other data needs ADD_FILES plus at least one text, file or image type, the same formats
        // that pasteFromClipboard handles.
        if (scope.can(EWriteAccessType.ADD_FILES)) {
            TransferData[] transferDatas = clipboard.getAvailableTypes();
            for (TransferData transferData : transferDatas) {
                if (TextTransfer.getInstance().isSupportedType(transferData)) {
                    return true;
                } else if (FileTransfer.getInstance().isSupportedType(transferData)) {
                    return true;
                } else if (ImageTransfer.getInstance().isSupportedType(transferData)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private static AbstractItem2[] toTransferItems(String[] itemPaths) {
        if (itemPaths == null) {
            return null;
        }
        // Any invalid path, failed fetch or empty item makes the whole result null. An empty path
        // array gives an empty, non-null result.
        AbstractItem2[] transferItems = new AbstractItem2[itemPaths.length];
        for (int i = 0; i < transferItems.length; i++) {
            try {
                if (InstallConfig.isValidPath(itemPaths[i])) {
                    transferItems[i] = new WrappedItem(ElementFacade.getInstance().fetchElement(new NamePath(itemPaths[i]), false));
                } else {
                    return null;
                }
            } catch (InvalidFileNameException invalidPathException) {
                return null;
            } catch (TaskFailedException fetchFailedException) {
                return null;
            } catch (ItemEmptyException emptyException) {
                return null;
            }
        }
        return transferItems;
    }

    private static String[] splitClipboardText(String txData) {
        if (txData == null) {
            return null;
        }
        // Separators are comma, semicolon and newline, and runs of separators make no empty
        // tokens. For example, "a/b; c/d\n" gives "a/b" and "c/d" after trimming.
        StringTokenizer tokenizer = new StringTokenizer(txData, ",;\n");
        String[] itemPaths = new String[tokenizer.countTokens()];
        for (int t = 0; t < itemPaths.length; t++) {
            itemPaths[t] = tokenizer.nextToken().trim();
        }
        return itemPaths;
    }
}
