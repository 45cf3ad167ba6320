/*
 * A serializable exception that reports a fixed type code and swaps in an unrelated exception when
 * copied.
 */
package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.SerializableException;

public class SerializableFault extends SerializableException implements CopyableException {

    public SerializableFault(String message) {
        super(message);
    }

    public SerializableFault() {
    }
    
    public Exception createCopyWithoutCause() {
        // The copy carries neither this fault's message nor its type.
        return new CopyableRmiException();
    }

    @Override
    public short getType() {
        return 1829;
    }

}
