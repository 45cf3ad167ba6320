/*
 * Menu action that asks the user for a folder name and creates the folder under the chosen
 * container. The target is the single selected element when it is a ContextItem, and the
 * selection's base element otherwise. A confirmed FolderCreateRequest dialog leads to createChild,
 * and transaction failures are rethrown as FeedbackException. Visibility depends on CREATE_FOLDERS
 * write access and is refused for a single selected RootFolder, while enablement depends only on
 * the time machine filter.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ItemEmptyException;

public class CreateFolderAction extends MenuAction {

	@Override
	public MenuAction initFacade(MainWindow mainFacade,
			ActionContext context) {
		super.initFacade(mainFacade, context);
		setName(ActionFactory2.FILE_CREATE_FOLDER);
		return this;
	}
	
    @Override
    protected void performAction(Selection selection, int style) throws FeedbackException {
        ContextItem dir;
        if (selection.isSingle() && selection.getSingleElement() instanceof ContextItem) {
            dir = (ContextItem)selection.getSingleElement();
        } else {
            dir = selection.getBaseElement();
        }
        // Checked only when assertions are enabled.
        assert(dir != null);
        
        FolderCreateRequest request = new FolderCreateRequest(dir);
        // Nothing is created unless showDialog returns true.
        if(getNotifier().showDialog(getShell(), request)) {
            try {
                dir.createChild(request.getFolderName(), 0, 0, null);
            } catch (TransactionExecutionException e) {
                throw new FeedbackException(e);
            }
        }
    }
	
	/**
	 * Disabled only while the view is read-only, the time machine showing a past state (as
	 * AddFileAction); permissions are checked in checkVisible.
	 */
	@Override
	protected boolean checkEnabled() {
		TimeMachineFilter queryView = getMainFacade().getElementView().getTimeMachineFilter();
		// Both conditions must hold: a visible filter that cannot move forward, because it already
		// shows the newest state, still allows creation.
		if (queryView.isVisible() && queryView.canMoveForward()) {
			return false;
		}
		return true;
	}

	@Override
	protected boolean checkVisible() {
	    try {
	        if(getSelection().isSingle() && getSelection().getSingleElement() instanceof ContextItem) {
                if (getSelection().getSingleElement() instanceof RootFolder) 
                    return false;

    	        // For a single ContextItem, the write scope of getFirstItem decides and the base
    	        // is not consulted.
    	        return getSelection().getFirstItem().getWriteScope().can(EWriteAccessType.CREATE_FOLDERS);
	        }
	        ContainerToolbarItems base = getSelection().getBase();
	        if (base != null && base.getWriteScope().can(EWriteAccessType.CREATE_FOLDERS)) {
	            return true;
	        }
	        return false;
	    } catch (ItemEmptyException e) {
	        return false;
	    }
	}

	@Override
	public Sprite getIcon() {
		return new ImageLoader3("actions/folder.gif");
	}

}
