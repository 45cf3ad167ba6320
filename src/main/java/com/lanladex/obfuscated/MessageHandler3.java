package com.lanladex.obfuscated;

// The receiver of a local search's results that LocalSearchContext implements: result batches, the end, errors, and what it searches.

/**
 * Receives the results of a local search. Results for another query than the receiver's current
 * one are ignored by the receiver.
 */
public interface MessageHandler3 {

	/**
	 * A batch of results for the query; false when the receiver no longer takes results for it.
	 */
	boolean appendResults(String query, TopItemCollector event);

	/**
	 * The last results of the query; the search is finished.
	 */
	void finishResults(String query, TopItemCollector event);

	void onError(String query, Throwable e);

	boolean hasError();

	/**
	 * What is searched, as shown to the user.
	 */
	String describeTarget();

	byte getSearchType();
}
