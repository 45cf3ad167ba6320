package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Starts the follow-up work items and finished transactions ask for: deleting a comment, removing contacts, sending new content links.
public class ActionFactory {

	private static final Logger log = LoggerFactory.getLogger(ActionFactory.class);

	/**
	 * Removes the comment from the element it belongs to.
	 */
	public static void createEntryTask(BaseElement element, CommentElement comment) {
		new CommentElementOperation(element, comment).submit();
	}

	/**
	 * Removes each of the keys from the folder owner's friends, one transaction per key (RefTask,
	 * which tells the other side it declines the relation now).
	 */
	public static void createRefTask(FolderElement folder, ElementKey[] keys) throws ElementException {
		for (ElementKey key : keys) {
			new RefTask(folder.getOwner(), key).submit();
		}
	}

	/**
	 * Sends the content links of the given element to the server; the stamps it answers with are
	 * stored when they arrive.
	 */
	public static void scheduleUpdate(final ElementKey element, ElementLink2... links) {
		AppContext.getSession().getDispatcher().notifyKeys(new ElementStampListener() {
			public void onStampsUpdated(ElementStampTupel[] updated) {
				AppContext.getSession().getStampStore().storeStamps(element, updated, true);
			}

			public void onConnectionError(ConnectionException e) {
				log.warn("Content update for " + element + " not sent", e);
			}

			public void onSerializableError(SerializableException e) {
				log.warn("Content update for " + element + " failed", e);
			}
		}, element, links);
	}
}
