/*
 * Menu action for removing a block from the selected files. It is enabled only when every selected
 * item has a set group state and none has element type 12. Beyond that, every item must be in the
 * current account's group, or no item may be locked and all must allow element editing, or a
 * global flag must enable all actions. When some item is outside the account's group, performing
 * the action first shows a dialog, then submits an 'unblock' case with the dialog text and the
 * item URLs. In every case it then sends an entry-list message of kind 32 for the selected
 * elements.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;
import com.lanladex.service.model.ItemEmptyException;

public class FileRemoveBlockAction extends MenuAction implements ActionHandler2
{

	@Override
	public MenuAction initFacade(MainWindow mainWindow, ActionContext context) {
            return super.initWithName(mainWindow, ActionFactory2.FILE_REMOVE_BLOCK_ACTION, context);
	}

	@Override
	protected boolean checkEnabled() throws ItemEmptyException
	{
            final Selection s = this.getSelection();
            // An empty selection disables the action before any item is examined.
            if (s.isEmpty()) {
                return false;
            }
            boolean isSomeLocked = false;
            final ViewFileItem[] items;
            final int length = (items = s.getItems()).length;
            for (int i = 0; i < length; ++i) {
                final ViewFileItem item = items[i];
                final LockState gs = item.getEntry().getGroupInfo();
                // One item without a set group state, or of element type 12, disables the whole
                // action at once.
                if (gs == null || !gs.isSet()) {
                    return false;
                }
                if (item.getEntry().getElement().getElementType() == 12) {
                    return false;
                }
                // Records whether at least one item is locked; this only matters when the
                // account-group test below fails.
                isSomeLocked |= gs.isLocked();
            }
            if (this.allKeysAccepted(s)) {
                return true;
            }
            return (!isSomeLocked && this.allElementsEditable(s)) || Constants.ENABLE_ALL_ACTIONS;
	}

	private boolean allElementsEditable(final Selection s) throws ItemEmptyException {
            final ViewFileItem[] items;
            final int length = (items = s.getItems()).length;
            for (int i = 0; i < length; ++i) {
                final ViewFileItem item = items[i];
                // True only when every item's write scope allows EDIT_ELEMENT; an empty array
                // yields true.
                if (!item.getEntry().getWriteAccessScope().can(EWriteAccessType.EDIT_ELEMENT)) {
                    return false;
                }
            }
            return true;
	}

	private boolean allKeysAccepted(final Selection s) throws ItemEmptyException {
            // True only when every item is in the group keyed by the current account's settings
            // key.
            final ElementKey myAccountEK = ElementFacade.getAccountSettings().getKey();
            final ViewFileItem[] items;
            final int length = (items = s.getItems()).length;
            for (int i = 0; i < length; ++i) {
                if (!items[i].getEntry().isInGroup(myAccountEK)) {
                    return false;
                }
            }
            return true;
	}

	@Override
	protected void performAction(final Selection selection, final int accelerator) throws ItemEmptyException {
            // Computed once, so the dialog and the case submission follow the same decision.
            final boolean keysToAccept = this.allKeysAccepted(selection);
            String limitations = null;
            if (!keysToAccept) {
                final String title = LocalizedMessages.getString("FileRemoveBlockAction.title");
                String msg = LocalizedMessages.getString("FileRemoveBlockAction.msg", LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "file_remove_block_action"));
                msg = LocalizedMessages.markExternalLinks(msg);
                final MessageDialogModel model = new MessageDialogModel(title, msg);
                model.setHidden(true);
                // The returned dialog text becomes the limitations argument of the case; it stays
                // null when no dialog is shown.
                limitations = FacadeApplication.getMainWindow().showDialog(this.getShell(), model);
                assert limitations != null;
            }
            final AbstractItem[] items = selection.getElements();
            final String urlList = this.describeElements(items);
            if (!keysToAccept) {
                AppContext.getIdentity().getDispatcher().submitCase(this, "unblock", ElementFacade.getAccountSettings().getKey(), null, null, limitations, urlList, ElementFacade.getRootFolder().getContext());
            }
            // Sent whether or not a case was submitted.
            final EntryListNode msg2 = new EntryListNode((byte)32, false, false, AbstractItem.toElementDataArray(items));
            msg2.submit();
	}

	@Override
	public void handleText(final String v) {
	}

	@Override
	public void onConnectionError(final ConnectionException e) {
	}

	@Override
	public void onSerializableError(final SerializableException e) {
	}
        
        private String describeElements(final AbstractItem[] items) throws ItemEmptyException {
            // Joins the location URLs with newlines. items[0] is read before the loop, so the
            // array must not be empty.
            String result = items[0].getLocationUrl(false);
            for (int i = 1; i < items.length; ++i) {
                result = String.valueOf(result) + "\n" + items[i].getLocationUrl(false);
            }
            return result;
	}
}
