package com.lanladex.obfuscated;

/**
 * Receives the search answer of a SearchAnswerPacket reply.
 */
public interface SearchProcessor extends RemoteErrorListener {
	void handleSearchAnswer(Operations answer);
}
