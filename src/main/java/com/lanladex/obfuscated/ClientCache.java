package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

/**
 * The client's access to the server's search: relation requests and name searches, sent through
 * the shared server connection.
 */
public class ClientCache {

	/**
	 * The sender of search and relation requests; each reply goes to the handler passed with the
	 * request.
	 */
	public ItemVisitor2 getRelationService() {
		return new ElementEnqueuer(SharedProxy.getInstance());
	}

	/**
	 * Searches the server for elements of the given type whose names match the query, as seen by
	 * the user, and waits for the answer: at most maxResults hits, best first.
	 */
	public WeightedRecord[] searchItems(ElementKey user, String query, byte type, int maxResults, boolean flag)
			throws ConnectionException, SerializableException, InterruptedException {
		ForwardingHandler answer = new ForwardingHandler(this);
		getRelationService().visit((SearchProcessor) answer, user, query, type, 0, maxResults, null, flag);
		return (WeightedRecord[]) ((Operations) answer.getResult()).getResult(type).getEntries();
	}
}
