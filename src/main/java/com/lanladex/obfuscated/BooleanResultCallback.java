package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

/**
 * Callback for a call that answers with a boolean, or fails with one of the two error kinds.
 */
public interface BooleanResultCallback {

	void onResult(boolean result);

	void onError(ConnectionException exception);

	void onError(SerializableException exception);
}
