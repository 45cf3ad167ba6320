/*
 * Serializable remote exception with a fixed type code; its cause-free copy is a new
 * CopyableRmiException built without this instance's message.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.SerializableException;

public class RemoteFailureException extends SerializableException implements CopyableException {
    public RemoteFailureException(final String message) {
        super(message);
    }
    
    public RemoteFailureException() {
    }
    
    @Override
    public Exception createCopyWithoutCause() {
        return new CopyableRmiException();
    }
    
    @Override
    public short getType() {
        return 1828;
    }
}
