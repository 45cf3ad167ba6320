/*
 * Checked exception for a failed unlock. It can carry the EncryptedRecord involved, together with
 * a cause or a message. The two shorter constructors leave that record null.
 */
package com.lanladex.common.compiler.serialization;

import com.lanladex.obfuscated.EncryptedRecord;

public class UnlockFailedException extends Exception {

    private EncryptedRecord elem;

    public UnlockFailedException() {
    }

    public UnlockFailedException(String message) {
        super(message);
    }

    public UnlockFailedException(Throwable cause, EncryptedRecord elem) {
        super(cause);
        this.elem = elem;
    }

    public UnlockFailedException(String message, EncryptedRecord elem) {
        super(message);
        this.elem = elem;
    }
}
