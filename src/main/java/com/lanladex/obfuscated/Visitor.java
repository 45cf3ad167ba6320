package com.lanladex.obfuscated;

import quickbase.exception.AbortVisitException;
import quickbase.exception.SerializationDatabaseException;

/**
 * Receives the key/value pairs of a store, one call per entry; throwing AbortVisitException
 * stops the visit.
 */
public interface Visitor {
    void visit(Object key, Object value) throws AbortVisitException, SerializationDatabaseException;
}
