// CommandException.guessCode needs it to tell a failed remote operation (code 124) from the other serializable failures.
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.SerializableException;

/**
 * A remote operation the server could not carry out, sent under wire type 1824 (the code
 * MessageFactory3 recreates).
 */
public class RemoteOperationException extends SerializableException {

    public RemoteOperationException() {
    }

    public RemoteOperationException(String message) {
        super(message);
    }

    @Override
    public short getType() {
        return 1824;
    }
}
