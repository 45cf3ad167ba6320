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
		SearchAnswer answer = new SearchAnswer();
		getRelationService().visit(answer, user, query, type, 0, maxResults, null, flag);
		return (WeightedRecord[]) answer.await().getResult(type).getEntries();
	}

	/**
	 * Holds the answer to one search until the caller takes it.
	 */
	private static class SearchAnswer implements SearchProcessor {

		private boolean done;
		private Operations answer;
		private ConnectionException connectionError;
		private SerializableException remoteError;

		public synchronized void handleSearchAnswer(Operations answer) {
			this.answer = answer;
			this.done = true;
			notifyAll();
		}

		public synchronized void onConnectionError(ConnectionException e) {
			this.connectionError = e;
			this.done = true;
			notifyAll();
		}

		public synchronized void onSerializableError(SerializableException e) {
			this.remoteError = e;
			this.done = true;
			notifyAll();
		}

		synchronized Operations await() throws ConnectionException, SerializableException, InterruptedException {
			while (!this.done) {
				wait();
			}
			if (this.connectionError != null) {
				throw this.connectionError;
			}
			if (this.remoteError != null) {
				throw this.remoteError;
			}
			return this.answer;
		}
	}
}
