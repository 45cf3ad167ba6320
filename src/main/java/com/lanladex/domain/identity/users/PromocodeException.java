/*
 * Base promocode exception that is serializable and copyable and reports type code 1806. The
 * Promocode subclasses shown here override both the type code and the copy method.
 */
package com.lanladex.domain.identity.users;

import com.lanladex.obfuscated.CopyableException;
import com.lanladex.rmi.exception.SerializableException;

public class PromocodeException extends SerializableException implements CopyableException {
    public PromocodeException(String message) {
        super(message);
    }

    public PromocodeException() {
        super();
    }

    public Exception createCopyWithoutCause() {
        return new PromocodeException();
    }

    @Override
    public short getType() {
        return (short) 1806;
    }
}
