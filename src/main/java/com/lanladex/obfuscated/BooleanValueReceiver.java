package com.lanladex.obfuscated;

/**
 * Receives the flag of a BooleanDataElement reply.
 */
public interface BooleanValueReceiver extends RemoteErrorListener {
	void setValue(boolean value);
}
