/*
 * Wraps one file-backed key-value store and hands out typed maps over it, each tagged by a
 * one-byte id with its own key and value serializers.
 */
package com.lanladex.obfuscated;

import java.io.File;

public class DatabaseFacade {

    private FileKeyValueStore database;

    public DatabaseFacade(DatabaseErrorHandler errorHandler, File folder, String name, boolean autoCompress) {
        database = new FileKeyValueStore(errorHandler, folder, name, new RawBytesSerializer(), new FXSerializer(), autoCompress);
    }

    /**
     * Every map returned shares the one store, so clear or close affects all of them.
     */
    public KeyValueStore createCursor(byte id, ByteSerializer keyMapper, ByteSerializer valueMapper) {
        return new TypedMap(id, keyMapper, valueMapper, database);
    }

    public void close() {
        database.closeDB();
    }

    public IndexHeader getStore() {
        return database.getIndexHeader();
    }

    public void clear() {
        database.clear();
    }

    public void setAutoCompact(boolean autoCompact) {
        database.setAutoCompact(autoCompact);
    }
}
