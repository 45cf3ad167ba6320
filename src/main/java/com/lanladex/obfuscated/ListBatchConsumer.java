package com.lanladex.obfuscated;

import com.lanladex.service.model.NotLoggedInModelException;

import java.util.List;

/**
 * Takes the child list a folder's change watch hands over (ContextItem.watchChanges) and has the
 * element's notifications that can no longer be reached from that folder removed
 * (ElementNotifier.processNotifications).
 */
class ListBatchConsumer implements ObjectCallback {

	final ElementNotifier owner;
	private final ContextItem folder;
	private final ActionHandle[] notifications;

	ListBatchConsumer(ElementNotifier owner, ContextItem folder, ActionHandle[] notifications) {
		this.owner = owner;
		this.folder = folder;
		this.notifications = notifications;
	}

	public void accept(Object children) {
		try {
			owner.processNotifications(folder, notifications, (List) children);
		} catch (NotLoggedInModelException e) {
			// logged out meanwhile: the notifications went with the session
		}
	}
}
