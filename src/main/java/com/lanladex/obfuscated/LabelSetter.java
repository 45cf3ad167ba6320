package com.lanladex.obfuscated;

/**
 * Receives the text of a StringMessage3 reply.
 */
public interface LabelSetter extends RemoteErrorListener {
	void setLabel(String label);
}
