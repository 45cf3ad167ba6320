package com.lanladex.obfuscated;

import quickbase.exception.AbortVisitException;
import quickbase.exception.BasicFileOperationDatabaseException;
import quickbase.exception.SerializationDatabaseException;

/**
 * Receives the records of a data file in file order, with the address of each.
 */
public interface RecordVisitor {

    /**
     * @return false to stop the visit.
     */
    boolean visit(Record record, long address) throws AbortVisitException, BasicFileOperationDatabaseException, SerializationDatabaseException;

    /**
     * Called when a data file has been visited to its end.
     */
    void flush() throws BasicFileOperationDatabaseException;
}
