/*
 * Exception that reports itself as a connection problem with type code 2400.
 */
package com.lanladex.common.data;

import com.lanladex.obfuscated.CopyableException;
import com.lanladex.rmi.exception.SerializableException;

public class NotInKeyRangeException extends SerializableException implements CopyableException{

    /**
     * The copy carries neither the cause nor any message.
     */
    public Exception createCopyWithoutCause() {
        return new NotInKeyRangeException();
    }

    public boolean isConnectionProblem() {
        return true;
    }

    public short getType() {
        return 2400;
    }

}
