/*
 * Menu action for sharing a file on the web; a file preview stands for its handler. The action is
 * enabled when the focused item is shareable and has a shared target. It is also enabled when that
 * lookup fails but the item's parent is shared and the item has a link key. Performing it builds a
 * share dialog model and an access control facade for the item, picks the password to show, and
 * opens the password prompt through the notifier.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

public class WorldLinkAction extends ActionItem {

	@Override
	public MenuAction initFacade(final MainWindow shell, final ActionContext context) {
		return this.initWithName(shell, ActionFactory2.FILE_SHARE_ON_WEB, context);
	}

	@Override
	protected boolean checkEnabled() throws ItemEmptyException {
		AbstractItem phlNode = this.getSelection().getFocusElement();
		if (phlNode instanceof FilePreview) {
			phlNode = ((FilePreview) phlNode).getHandler();
		}
		try {
			if (phlNode instanceof ShareableItem) {
				final ItemSelection sel = new ItemSelection((ShareableItem) phlNode);
				final boolean hasTarget = sel.hasSharedTarget();
				if (hasTarget) {
					return true;
				}
			}
		} catch (final FeedbackException e) {
			if ((phlNode instanceof ShareableItem) && phlNode.isParentShared() && ((ShareableItem) phlNode).hasLinkKey()) {
				return true;
			}
		}

		return false;
	}

	@Override
	protected void performAction(final Selection selection, final int flags) throws FeedbackException, ItemEmptyException {
		AbstractItem phlNode = selection.getFocusElement();
		if (phlNode instanceof FilePreview) {
			phlNode = ((FilePreview) phlNode).getHandler();
		}
		AccessControlFacade acl = null;
		PasswordPromptFacade password = null;

		// Items that are not shareable make the action do nothing.
		if (phlNode instanceof ShareableItem) {
			final ShareableItem pnNode = (ShareableItem) phlNode;
			final ShareDialogModel shareDialogHandler = new ShareDialogModel(new ItemSelection(pnNode));
			acl = new AccessControlFacade(shareDialogHandler, pnNode);

			Password currentPassword;
			try {
				// getElement throws ItemEmptyException undeclared; this lets it be caught
				if (false) {
					throw (ItemEmptyException) null;
				}
				currentPassword = pnNode.getElement().getContext().getPasswordKey();
				// A non-public item with no stored password gets a new Password, so it never
				// reaches the prompt with null; a public item may pass null.
				if ((currentPassword == null) && !pnNode.isPublic()) {
					currentPassword = new Password();
				}
				password = new PasswordPromptFacade(acl.getModel().getSelection().getItem().getLocation(), currentPassword);
			} catch (final ItemEmptyException e) {
				// Either failure prints the stack trace and abandons the action, so no prompt is
				// shown.
				e.printStackTrace();
				return;
			} catch (final InterruptedException e) {
				e.printStackTrace();
				return;
			}
			this.getNotifier().showPasswordPrompt(this.getShell(), password, acl);
		}
	}

	@Override
	public Sprite getIcon() {
		return new ImageLoader3("misc/world_link.png");
	}
}
