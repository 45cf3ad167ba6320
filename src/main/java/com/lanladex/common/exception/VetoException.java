/*
 * Serializable exception with an optional message, identified by type code 2403.
 */
package com.lanladex.common.exception;

import com.lanladex.obfuscated.CopyableException;
import com.lanladex.rmi.exception.SerializableException;

public class VetoException extends SerializableException implements CopyableException {

    public VetoException(String message) {
        super(message);
    }

    public VetoException() {
    }

    @Override
    public short getType() {
        return 2403;
    }

    /**
     * The copy drops both cause and message, because the no-argument constructor is used.
     */
    public Exception createCopyWithoutCause() {
        return new VetoException();
    }

}
