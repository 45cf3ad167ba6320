/*
 * Base failure of a server commit, serializable with its own type code and copyable without its
 * cause.
 */
package com.lanladex.domain.meta.exception;

import com.lanladex.obfuscated.CopyableException;
import com.lanladex.rmi.exception.SerializableException;

public class ServerCommitException extends SerializableException implements CopyableException {

	public ServerCommitException(String message) {
		super(message);
	}

	public ServerCommitException() {
	}

	@Override
	public short getType() {
		return 0x713;
	}

	public Exception createCopyWithoutCause() {
		// The copy is built without the message, so only the type survives; subclasses override
		// this to keep their own data.
		return new ServerCommitException();
	}

}
