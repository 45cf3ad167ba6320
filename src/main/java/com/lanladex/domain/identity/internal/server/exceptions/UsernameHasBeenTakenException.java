/*
 * Serializable, copyable exception for a username that is already taken; it can hold a suggested
 * free name and reports the fixed type code 1815.
 */
package com.lanladex.domain.identity.internal.server.exceptions;

import com.lanladex.obfuscated.CopyableException;
import com.lanladex.rmi.exception.SerializableException;

public class UsernameHasBeenTakenException extends SerializableException implements
        CopyableException {

    /**
     * Suggestion for a free name.
     */
    private String alternative;

    public UsernameHasBeenTakenException(String alternative) {
        this.alternative = alternative;
    }

    public UsernameHasBeenTakenException() {
        super();
    }

    @Override
    public short getType() {
        return 1815;
    }

    /**
     * The copy is made with the no-argument constructor, so the suggested name is not carried
     * over.
     */
    public Exception createCopyWithoutCause() {
        return new UsernameHasBeenTakenException();
    }
}
