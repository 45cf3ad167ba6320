package com.lanladex.obfuscated;

/**
 * Receives the items of an ApprovalMessage2 reply.
 */
public interface ErrorListener extends RemoteErrorListener {
	void handleApproval(ItemArrayMessage approval);
}
