package com.lanladex.obfuscated;

/**
 * Receives the items of an ApprovalMessage8 reply.
 */
public interface RemoteEventListener2 extends RemoteErrorListener {
	void onEvent(ItemArrayMessage approval);
}
