package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import com.lanladex.service.context.EPerspective;

import java.util.Stack;

// The host of the perspective side panel (PerspectiveComposite, PerspectiveTree, TreeSelectionNavigator): filters its tree rows, gives the current item's ancestors, switches perspectives and opens items in them.
public interface BrowserNavigator extends ItemFilter2 {

	/**
	 * The ancestors of the item shown now, root first, as FolderSelectionModel.buildAncestry gives
	 * them.
	 */
	Stack getAncestorStack() throws ItemEmptyException;

	void showPerspective(EPerspective perspective);

	/**
	 * Opens the item in the given perspective with the selection, as Navigator.openInPerspective.
	 */
	void navigateTo(ContextItem item, AbstractItem selection, EPerspective perspective) throws ItemEmptyException;
}
