package com.lanladex.common.rmi.signature;

import com.lanladex.rmi.exception.SerializableException;

/**
 * A signature did not verify. Type code 2401 identifies this class when it is serialized; it must
 * stay distinct from the other codes.
 */
public class InvalidSignatureException extends SerializableException {

    public InvalidSignatureException() {
    }

    @Override
    public short getType() {
        return 2401;
    }

}
