/*
 * Turns every serialization error reported by the database into a thrown ClearDatabaseException
 * that wraps the original; other handlers come from DatabaseExceptionLogger.
 */
package com.lanladex.obfuscated;

import quickbase.exception.ClearDatabaseException;
import quickbase.exception.SerializationDatabaseException;

class DatabaseExceptionRelay extends DatabaseExceptionLogger {
    final PersistentTransactionQueue owner;

    DatabaseExceptionRelay(PersistentTransactionQueue owner) {
        this.owner = owner;
    }

    @Override
    public void handleSerializationError(
        SerializationDatabaseException e)
        throws ClearDatabaseException {
        throw new ClearDatabaseException(e);
    }
}
