/*
 * A menu action that opens the send-email dialog for the focused item, after a FilePreview is
 * unwrapped to its handler. The action is enabled only for ContextItem focus elements that are
 * shared with the user, public, under a shared parent or able to be emptied.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

public class ShareByMailAction extends ActionItem {

	@Override
	public MenuAction initFacade(MainWindow main, ActionContext context) {
		return initWithName(main, ActionFactory2.FILE_SHARE_BY_MAIL, context);
	}

	@Override
	protected boolean checkEnabled() throws ItemEmptyException {
	    AbstractItem first = getSelection().getFocusElement();
		if(first instanceof FilePreview) {
		    first = first.getHandler();
		}
		if(first instanceof ShareableItem) {
		    ShareableItem model = (ShareableItem) first;
			try {
                new ItemSelection(model).hasSharedTarget();
			} catch (FeedbackException e) {
			}
		}

		if(first instanceof ContextItem) {
			ContextItem f = (ContextItem)first;
			if(first.isSharedWithMe() 
					|| first.isPublic() 
					|| (first.isParentShared()) 
					|| (f).canBeEmptied()) { 
				return true; 
			}
		}
		
		return false;
	}
	
	@Override
	protected void performAction(Selection sel, int phase) throws FeedbackException, ItemEmptyException, InterruptedException {
        AbstractItem first = sel.getFocusElement();
         if(first instanceof FilePreview) {
             first = first.getHandler();
         }
         // The ShareableItem test comes first, so an item that passes it uses AccessControlFacade
         // even if it is also a ContextItem; other ContextItems get a ShareDialogFacade, and any
         // other element does nothing.
         if(first instanceof ShareableItem && ((ShareableItem) first).canBeEmptied()) {
        	 ShareableItem s = (ShareableItem)first;
        	 AccessControlFacade fct = new AccessControlFacade(new ShareDialogModel(new ItemSelection(s)), s);
        	 getNotifier().showSendEmail(getShell(), (DialogModel) fct);
         } else if (first instanceof ContextItem) {
                ContextItem s = (ContextItem) first;
                ShareDialogFacade fct = 
                	new ShareDialogFacade(new ShareDialogModel(new ItemSelection(s)));
                getNotifier().showSendEmail(getShell(), fct);
         }
	}

	@Override
	public Sprite getIcon() {
		return new ImageLoader3("dialog/mail.png");
	}
}
