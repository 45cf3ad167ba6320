package com.lanladex.obfuscated;

/**
 * Toolbar hint of a folder with items: "files" adds files with the selection cleared, "folders"
 * adds a folder and "share" shares the folder.
 */
class AddOrShareActionHandler extends RemoveHintAction {
	final ContainerToolbarItems owner;

	AddOrShareActionHandler(final ContainerToolbarItems owner, final String text, final boolean enabled) {
		super(text, enabled);
		this.owner = owner;
	}

	@Override
	public void setHint(String hint) {
		// A null hint throws NullPointerException here.
		if (hint.equals("files")) {
			((BrowserFacade) owner.getHost()).clearSelection();
			((BrowserFacade) owner.getHost()).getActionFactory().getFileAddAction(null).execute();
		} else if (hint.equals("folders")) {
			((BrowserFacade) owner.getHost()).getActionFactory().getFileAddFolderAction(null).execute();
		} else if (hint.equals("share")) {
			// Cleared so the share action works on the open folder, not on selected items.
			((BrowserFacade) owner.getHost()).clearSelection();
			((BrowserFacade) owner.getHost()).getActionFactory().getFileShareAction(null).execute();
		}
	}
}
