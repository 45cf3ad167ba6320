/*
 * Builds the sharing submenu for the focused item. Its label names the previewed or base item. It
 * is enabled only for context items that are shared, public, under a shared parent or emptiable.
 * Its share actions are created on each load with the main facade and action context.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

public class FileShareSubMenu extends AbstractItemContainer {

	@Override
	public AbstractItemContainer initFacade(MainWindow mainFacade, ActionContext actionContext) {
		return super.initWithName(mainFacade, ActionFactory2.FILE_SHARE_SUBMENU, actionContext);
	}

	@Override
	protected boolean checkEnabled() throws ItemEmptyException {
		AbstractItem focusItem = getSelection().getFocusElement();
		// A preview is replaced by its handler so the checks below test the underlying item.
		if (focusItem instanceof FilePreview)
			focusItem = focusItem.getHandler();
		if (focusItem instanceof ShareableItem) {
			ShareableItem shareable=(ShareableItem)focusItem;
			try {
				ItemSelection i=new ItemSelection(shareable);
				i.hasSharedTarget();
			} catch (FeedbackException e) {
				// ignore
			}
		}
		// Enabled only for a ContextItem that is shared with the user, public, under a shared
		// parent or able to be emptied; any other item disables the menu.
		if (focusItem instanceof ContextItem && (focusItem.isSharedWithMe()||focusItem.isPublic()||focusItem.isParentShared()||((ContextItem)focusItem).canBeEmptied()))
			return true;
		return false;
	}

	@Override
	public String getName() {
		try {
			// getHandler throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			if (getSelection().isSingle()&&
					getSelection().getSingleElement() instanceof FilePreview) {
						// Ampersands are doubled because SWT menu labels read & as a mnemonic
						// marker; doubling makes a name like A&B display literally.
						return LocalizedMessages.getString("FileShareAction.ShareSubMenuName", ((FilePreview)getSelection().getSingleElement()).getHandler().getDisplayName().replaceAll("&", "&&"));
					} else
						if (getSelection().isEmpty()) {
							// With nothing selected, the label names the base element.
							return LocalizedMessages.getString("FileShareAction.ShareSubMenuName", getSelection().getBaseElement().getDisplayName().replaceAll("&", "&&"));
						}
		} catch (ItemEmptyException e) {
			// ignore...
		}
		// Multiple selections, a single non-preview item or an empty item fall back to this
		// constant.
		return ActionFactory2.FILE_SHARE_SUBMENU;
	}

	@Override
	public MenuAction[] loadItems() {
		MenuAction worldLinkAction = new WorldLinkAction().initFacade(getMainFacade(), getActionContext());
		MenuAction canSeeAction = new ShareWithFriendsAction().initFacade(getMainFacade(), getActionContext());
		MenuAction theySeeAction = new ShareByMailAction().initFacade(getMainFacade(), getActionContext());
		MenuAction mailShareAction = new MailShareAction().initFacade(getMainFacade(), getActionContext());
		MenuAction nameAction = getMainFacade().getActionLibrary().getFileShareAction(getActionContext());
		// Array order: four share actions, an EmptyAction entry, then the file share action from
		// the action library.
		return new MenuAction[] { worldLinkAction, canSeeAction, theySeeAction, mailShareAction, new EmptyAction().initFacade(getMainFacade(), getActionContext()), nameAction };
	}

}
