package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.model.ItemEmptyException;

import java.util.List;
import java.util.Stack;

/**
 * The host of a main window's side panel (PerspectiveComposite): its tree's rows list the folders
 * as their items give them, and a chosen row opens in the window's navigator.
 */
public class PerspectivePanelHost implements BrowserNavigator {

	private final MainWindow mainFacade;

	public PerspectivePanelHost(MainWindow mainFacade) {
		this.mainFacade = mainFacade;
	}

	public MainWindow getMainFacade() {
		return mainFacade;
	}

	/**
	 * The folders of the shown context, from it up to the root (not included): the topmost on top,
	 * as FolderSelectionModel.buildAncestry gives them.
	 */
	public Stack getAncestorStack() throws ItemEmptyException {
		FolderSelectionModel ancestry = new FolderSelectionModel(mainFacade, null);
		ancestry.setContext(null, mainFacade.getContext().getCurrentContext().getDataItem());
		return ancestry.buildAncestry();
	}

	public void showPerspective(EPerspective perspective) {
		mainFacade.getContext().showPerspective(perspective);
	}

	public void navigateTo(ContextItem item, AbstractItem selection, EPerspective perspective) {
		mainFacade.getContext().openInPerspective(item, selection, perspective);
	}

	public List filter(List list) {
		return list;
	}

	public void sort(List list) {
	}

	public void dispatchEvent(ViewFileItem item, EEventType type) {
	}

	public void unregister(ViewFileItem item) {
	}

	public long getLastUpdated() {
		return Long.MAX_VALUE;
	}

	public boolean isActive() {
		return true;
	}

	public boolean isReady() {
		return true;
	}
}
