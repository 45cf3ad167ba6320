package com.lanladex.domain.content.remote.lists;

import com.lanladex.obfuscated.CopyableException;
import com.lanladex.rmi.exception.SerializableException;

/** 
 * This exception indicates that a fragment list is not known locally.
 */
public class FragmentListNotFoundException extends SerializableException implements CopyableException {

    public FragmentListNotFoundException() {
        super();
    }

    @Override
    public short getType() {
        // Type code used on the wire; it must not collide with the other exception codes.
        return 1804;
    }

    public Exception createCopyWithoutCause() {
        // No state or cause is kept, so the copy matches the original except for the cause.
        return new FragmentListNotFoundException();
    }
}
