/*
 * Menu action that, for a single selected element, asks the main facade's context to open that
 * element's handler together with the element. checkEnabled turns it off in the home view and
 * whenever the element is missing, is a root, or has a handler that is a root or is the
 * selection's base element.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

/**
 * Open enclosing folder of the selected element
 * 
 */
public class OpenEnclosingFolderAction extends ActionItem {
		
	@Override
	public MenuAction initFacade(MainWindow mainFacade, ActionContext actionContext) {
		return super.initWithName(mainFacade, 
				AppFlags.verbose ? LocalizedMessages.getString("CloudBox.OpenEnclosingFolder") : ActionFactory2.FILE_OPEN_ENCLOSING_FOLDER, actionContext);
	}
	
	@Override
	protected void performAction(Selection selection, int modifierFlags) {
		getMainFacade().getContext().open(selection.getSingleElement().getHandler(), selection.getSingleElement());	
	}

	@Override
	protected boolean checkEnabled() {		
		try {
			// getHandler throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			Selection selection = getSelection();
			AbstractItem element = selection.getSingleElement();
                        // Any one of these conditions disables the action. A getHandler call that
                        // throws ItemEmptyException also disables it, through the catch below.
                        if (getMainFacade().getElementView().getFolder() instanceof CloudBoxHomeContext || element == null || element.getHandler() == selection.getBaseElement() 
                        	|| element.getHandler() instanceof RootFolder || element instanceof RootFolder || getSelection().getBase() == null) {
				return false;
			} else {
				return true;
			}
			
		} catch (ItemEmptyException e) {
			return false;
		}
	}
	
}
