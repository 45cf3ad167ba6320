/*
 * Menu action that opens a share dialog for the current selection, optionally on a copy of it. A
 * static share-mode flag, common to all instances, changes both its name and its enabled rule: in
 * share mode the selection must be sharable, otherwise it is enough that a ShareDialogModel can be
 * built for it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

public class ShareFileAction extends ActionItem {

    private boolean useCopy;

    public MenuAction init(MainWindow gui, ActionContext actionContext,boolean useCopy) {
        super.initWithName(gui, ActionFactory2.FILE_SHARE_ACTION, actionContext);
        this.useCopy = useCopy;
        return this;
    }

    @Override
    protected void performAction(Selection selection, int style) throws FeedbackException {
        ViewController2 wuwi = getMainFacade().getView();
        ShareDialogModel handler = new ShareDialogModel(useCopy?selection.copy():selection);
		FacadeApplication.getMainWindow().openDialog(wuwi.getControl().getShell(),handler);
    }

    @Override
    protected boolean checkEnabled() {
        try {
            Selection selection = getSelection();
            if (!isShareMode()) {
                // Building the model only tests that it accepts the selection; a FeedbackException
                // disables the action.
                new ShareDialogModel(useCopy?selection.copy():selection);
                return true;
            }
            ShareDialogModel shareHandler = new ShareDialogModel(useCopy?selection.copy():selection);
            return shareHandler.getSelection().isSharable();
        } catch (FeedbackException e) {
            return false;
        }
    }

	@Override
	public String getName() {
		if(isShareMode()) {
            return ActionFactory2.FILE_SHARE_ACCESS;
        } else {
			// A single FilePreview gives a name containing its display name, with each & doubled
			// so that SWT shows it literally instead of as a mnemonic.
			if (getSelection().isSingle() && getSelection().getSingleElement() instanceof FilePreview) {
				try {
					// getHandler throws ItemEmptyException undeclared; this lets it be caught
					if (false) {
					    throw (ItemEmptyException) null;
					}
					return LocalizedMessages.getString("FileShareAction.ShareName", ((FilePreview) getSelection().getSingleElement()).getHandler().getDisplayName().replaceAll("&", "&&"));
				} catch (ItemEmptyException e) {
					//Use default
				}
			}
			return ActionFactory2.FILE_SHARE_ACTION;
		}
	}

    @Override
    public Sprite getIcon() {
        return new ImageLoader3("actions/person.gif");
    }
	
	/**
	 * Static, so setShareMode affects every instance at once.
	 */
	private static boolean shareMode = false;
	
	public static void setShareMode(boolean isShareModeRequested) {
		shareMode = isShareModeRequested;
	}
	public static boolean isShareMode() {
		return shareMode;
	}
	
}
