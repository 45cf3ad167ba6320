package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

/**
 * Receives the failures of a remote call: a connection problem, or an exception the other side
 * sent back in serialized form.
 */
public interface RemoteErrorListener {

	void onConnectionError(ConnectionException e);

	void onSerializableError(SerializableException e);
}
