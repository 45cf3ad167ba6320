/*
 * Serializable exception for invalid arguments, identified by the fixed type code 2405 from
 * getType, distinct from the sibling codes 2402 to 2404.
 */
package com.lanladex.common.exception;

import com.lanladex.rmi.exception.SerializableException;

public class InvalidArgumentException extends SerializableException {

    public InvalidArgumentException() {
    }

    public InvalidArgumentException(String message) {
        super(message);
    }

    public InvalidArgumentException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public short getType() {
        return 2405;
    }

}
