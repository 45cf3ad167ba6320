package com.lanladex.obfuscated;

/**
 * Receives the items of an ApprovalMessage6 reply.
 */
public interface SignedRecordMarker extends RemoteErrorListener {
	void setSignature(ItemArrayMessage signature);
}
