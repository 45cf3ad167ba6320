/*
 * Contract for a persistent key-value store with lookup, removal, visiting of all entries,
 * compaction control and closing; lookups may fail with file or serialization errors.
 */
package com.lanladex.obfuscated;

import quickbase.exception.BasicFileOperationDatabaseException;
import quickbase.exception.SerializationDatabaseException;

public interface KeyValueStore {
    void put(Object key, Object value);

    boolean contains(Object key) throws BasicFileOperationDatabaseException;

    Object get(Object key) throws BasicFileOperationDatabaseException,SerializationDatabaseException;

    void remove(Object key);

    void visit(Visitor visitor);

    void clear();

    IndexHeader getIndexHeader();

    void closeDB();

    void setAutoCompact(boolean opened);
}
