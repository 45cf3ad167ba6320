/*
 * Captures a search request (node, depth, query text and flags) so that SearchIndex.search can run
 * later as a Runnable with exactly these arguments.
 */
package com.lanladex.obfuscated;

class ElementRunnable implements Runnable {
	private final Refreshable2 target;
	private final int argument;
	private final String text;
	private final byte flags;

	ElementRunnable(SearchIndex searchService, Refreshable2 node, int depth, String query, byte flags) {
		this.owner = searchService;
		this.target = node;
		this.argument = depth;
		this.text = query;
		this.flags = flags;
	}

	public void run() {
		this.owner.search(this.target, this.argument, this.text, this.flags);
	}

	final SearchIndex owner;

}
