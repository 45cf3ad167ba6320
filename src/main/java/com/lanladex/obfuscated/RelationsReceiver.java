package com.lanladex.obfuscated;

/**
 * Receives the relations of a RelationsRecord reply.
 */
public interface RelationsReceiver extends RemoteErrorListener {
	void setRelations(ChangeEvent[] relations);
}
