/*
 * Answers each database error callback by logging the exception at error level through one shared
 * method, and makes no repair attempt.
 */
package com.lanladex.obfuscated;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quickbase.exception.ClearDatabaseException;
import quickbase.exception.DatabaseException;
import quickbase.exception.InvalidDataDatabaseException;
import quickbase.exception.SerializationDatabaseException;
import quickbase.internal.files.DataFileAbandonedException;

/**
 * Logs database errors
 */
public class DatabaseErrorLogger implements DatabaseErrorHandler{

    /**
     * Named after FileKeyValueStore rather than this class, so entries appear under that store's
     * logger.
     */
    private static final Logger log = LoggerFactory.getLogger(FileKeyValueStore.class);

    @Override
    public void handleInvalidData(InvalidDataDatabaseException e) {
       log(e);
    }

    @Override
    public long recoverInvalidData(long checksumStatus, long position, InvalidDataDatabaseException e) {
        log(e);
        // Hands back the position it was given and ignores checksumStatus.
        return position;
    }

    @Override
    public void handleSerializationError(SerializationDatabaseException e) throws ClearDatabaseException {
        log(e);
    }

    @Override
    public void handleAbandonedFile(DataFileAbandonedException e) {
        log(e);
    }

    /**
     * All four handlers log through here, so a subclass can change the reporting in one place.
     */
    protected void log(DatabaseException e) {
        log.error("Quickbase error", e);
    }
    
}
