/*
 * Configures a file-backed store keyed by int, passing the superclass an IntegerHasher with
 * default hash settings, a fixed long argument and two false flags. visitIndex walks the
 * underlying index with a Trove procedure.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

import gnu.trove.TIntProcedure;

import java.io.File;

import quickbase.exception.BasicFileOperationDatabaseException;

/**
 * A file-backed key/value store indexed by int keys.
 */
public class FileIndex extends FileKeyValueStore {

    public FileIndex(DatabaseErrorHandler handler, File directory,  String name, ByteSerializer z_format) {
        super(new IntegerHasher(new HashSettings()), handler, directory, name, new HashSettings(), z_format, 104857600L, false, false);
    }

    public void visitIndex(TIntProcedure z_visitor) {
        try {
            index.visitIndex(z_visitor);
        } catch (BasicFileOperationDatabaseException exc) {
            // The checked database exception is wrapped in ApplicationRuntimeException, so callers
            // need no throws clause.
            throw new ApplicationRuntimeException(exc);
        }
    }
}
