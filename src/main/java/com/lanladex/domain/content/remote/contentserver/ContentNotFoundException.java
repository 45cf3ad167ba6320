/*
 * Signals that requested content could not be found, as a serializable exception that can be
 * copied without its cause and reports the fixed type code 1803.
 */
package com.lanladex.domain.content.remote.contentserver;

import com.lanladex.obfuscated.CopyableException;
import com.lanladex.rmi.exception.SerializableException;

public class ContentNotFoundException extends SerializableException implements CopyableException {

    public ContentNotFoundException(String content) {
        super("Content not found for " + content);
    }

    public ContentNotFoundException() {
        super();
    }

    /**
     * The copy is made with the no-argument constructor, so it is built without the content text.
     */
    public Exception createCopyWithoutCause() {
        return new ContentNotFoundException();
    }

    @Override
    public short getType() {
        return 1803;
    }
}
