/*
 * Menu action, created with a DebugMenuAction owner, that collects the display name of each node
 * linked to the given element and shows the list in a message on the main window.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import com.lanladex.common.domain.KeyKey;

import java.util.Collection;
import java.util.Iterator;

class UsersLinkingAction extends MenuAction {
	final DebugMenuAction owner;
	private final Element3 element;

	UsersLinkingAction(final DebugMenuAction debugMenuAction, final Element3 element) {
		owner = debugMenuAction;
		this.element = element;
	}

	@Override
	protected void performAction(final Selection item, final int mod) throws ItemEmptyException, InterruptedException {
		final Collection keys = java.util.Arrays.asList(element.getElement().getLinks());
		String log = "";
		for (final Iterator iterator = keys.iterator(); iterator.hasNext();) {
			final KeyKey friendKey = (KeyKey) iterator.next();
			final ElementHolder friend = ElementFacade.getInstance().getNode(
					friendKey);
			// Each node is waited on before its display name is read, and it must be an
			// AbstractItem for the cast; with no links, the message shows only the heading.
			friend.waitUntilReady(0);
			log += "- " + ((AbstractItem) friend).getDisplayName() + "\n";
		}
		FacadeApplication.getMainWindow().showMessage(
				getShell(),
				"Users linking " + element.getDisplayName(),
				"Users having " + element.getDisplayName()
						+ " linked in Skyvault:\n" + log);
	}
}
