package com.lanladex.obfuscated;

/**
 * Receives the text of a StringRecord reply.
 */
public interface StringConsumer extends RemoteErrorListener {
	void accept(String text);
}
