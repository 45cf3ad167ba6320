/*
 * Serializable, copyable exception carrying two ints, founded and length. It writes them to a byte
 * buffer and reads them back after the base class's own fields, and it passes length into a
 * localized message.
 */
package com.lanladex.domain.identity.internal.server.exceptions;

import com.lanladex.obfuscated.CopyableException;
import com.lanladex.obfuscated.LocalizedMessages;
import com.lanladex.rmi.exception.SerializableException;

import java.nio.ByteBuffer;

public class GroupNameTooShortException extends SerializableException implements CopyableException {

    private int founded;
    private int length;

    public GroupNameTooShortException(int fount, int length) {
        this.founded = fount;
        this.length = length;
    }

    public GroupNameTooShortException() {
        super();
    }

    @Override
    public short getType() {
        return (short) 1805;
    }

    /**
     * The copy is rebuilt from both ints, so it produces the same message.
     */
    public Exception createCopyWithoutCause() {
        return new GroupNameTooShortException(founded, length);
    }

    /**
     * Reads the two ints in the same order that writeCustom puts them, after the base fields;
     * changing the order on one side alone would shift every later value.
     */
    @Override
    public void readCustom(ByteBuffer in, int version) {
        super.readCustom(in, version);
        founded = in.getInt();
        length = in.getInt();
    }

    @Override
    public void writeCustom(ByteBuffer out) {
        super.writeCustom(out);
        out.putInt(founded);
        out.putInt(length);
    }

    @Override
    public String getMessage() {
        if (founded < 10) {
            return LocalizedMessages.getString("Acceptor.letters", length);
        } else {
            return LocalizedMessages.getString("Acceptor.letters", length);
        }
    }
}
