package com.lanladex.obfuscated;

/**
 * Told by a NoPayloadMessage reply that the record was updated.
 */
public interface ChangeListener2 extends RemoteErrorListener {
	void notifyUpdated();
}
