/*
 * A serializable exception for a deleted user that has no state, so its copy is simply a new
 * instance.
 */
package com.lanladex.domain.meta.exception;

import com.lanladex.obfuscated.CopyableException;
import com.lanladex.rmi.exception.SerializableException;

public class UserDeletedException extends SerializableException implements CopyableException {

	@Override
	public short getType() {
		return 0x716;
	}

	public Exception createCopyWithoutCause() {
		return new UserDeletedException();
	}
}
