/*
 * Interface for a source that exposes an ElementKey, a description and a raw Collection of
 * elements; getting the elements can fail when they cannot be decrypted or a key is null.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

import java.util.Collection;

public interface KeyedElementSource {

    public ElementKey getKey();

    public String getDescription();

    public Collection getElements()
            throws ElementUndecryptableException, NullKeyElementException;

}
