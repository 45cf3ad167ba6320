package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.SerializableException;

/**
 * The remote side does not support what was asked of it (CommandException maps it to code 132); it
 * crosses RMI as type 1831, under which MessageFactory3 recreates it.
 */
public class UnsupportedTypeException extends SerializableException {

    public UnsupportedTypeException() {
    }

    public UnsupportedTypeException(String message) {
        super(message);
    }

    @Override
    public short getType() {
        return 1831;
    }
}
