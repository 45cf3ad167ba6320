package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

/**
 * Receives the outcome of a remote call that answers with operations: the operations, a
 * connection problem, or an exception the other side sent back in serialized form.
 */
public interface RemoteCallback {

	void onResult(Operations operations);

	void onConnectionError(ConnectionException e);

	void onSerializationError(SerializableException e);
}
