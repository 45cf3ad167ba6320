/*
 * Action that does not store the hint it is given but uses it to start one of the host browser's
 * actions. The toolbar items' host must be a BrowserFacade, because every branch casts it to one.
 */
package com.lanladex.obfuscated;

class AddFilesAction extends RemoveHintAction {

	final ContainerToolbarItems mainFacade;

	AddFilesAction(final ContainerToolbarItems mainFacade, final String text, final boolean enabled) {
		super(text, enabled);
		this.mainFacade = mainFacade;
	}

	@Override
	public void setHint(String hint) {
		// "files" clears the selection and runs the add-files action with a null argument.
		// "folders" runs the add-folder action and keeps the selection. Any other hint clears the
		// selection and runs the action that GroupInvitationFacade builds from the main window's
		// action set.
		if (hint.equals("files")) {
			((BrowserFacade) mainFacade.getHost()).clearSelection();
			((BrowserFacade) mainFacade.getHost()).getActionFactory().getFileAddAction(null).execute();
		} else if (hint.equals("folders")) {
			((BrowserFacade) mainFacade.getHost()).getActionFactory().getFileAddFolderAction(null).execute();
		} else {
			((BrowserFacade) mainFacade.getHost()).clearSelection();
			new GroupInvitationFacade().initFacade(FacadeApplication.getMainWindow().getActionSet(), null).execute();
		}
	}

}
