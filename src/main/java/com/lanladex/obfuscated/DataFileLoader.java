package com.lanladex.obfuscated;

import java.io.File;

import quickbase.exception.AbortVisitException;
import quickbase.exception.ClearDatabaseException;
import quickbase.internal.files.MissingDataException;

public class DataFileLoader {

    private IndexFile dataFile;
    private ChunkedDatabase visitor;

    public DataFileLoader(ObjectHasher hashFunction, File basePath, String tag, long inputSize, FileHandlePool pool, boolean cache) throws ClearDatabaseException {
        // open or create file
        this.dataFile = (cache) ? new PositionIndex(basePath, tag, 1000 * 10) : new IndexFileReader(basePath, tag);
        this.visitor = this.createVisitor(basePath, tag, inputSize, pool, this.dataFile);

        // populate entryFile

        long length = this.dataFile.getHeader().size;
        try {
            // Reads every stored entry up to the recorded size and rebuilds the index from their
            // hashes; if the visit is aborted, loading fails.
            this.visitor.visitFrom(new DatabaseErrorLogger(), length, new HashedEntryWriter(hashFunction, this.dataFile));
        } catch (AbortVisitException ex) {
            throw new RuntimeException(ex);
        }

        // adjust entryFile if the sizes disagree
        if (length != this.visitor.getUsableSize()) {
            if (length < this.visitor.getUsableSize()) {
                this.dataFile.setEntryFlag(this.visitor.getUsableSize(), false);

            } else {
                throw new RuntimeException(length + ", " + this.visitor.getUsableSize() + ", " + inputSize);
            }
        }
    }

    private ChunkedDatabase createVisitor(File basePath, String tag, long inputSize, FileHandlePool pool, IndexFile dataFile) {
        try {

            return new ChunkedDatabase(basePath, tag, inputSize, pool, dataFile.getHeader().size);
        } catch (MissingDataException e) {

            // Missing data clears the index and retries once with its new size; a second failure
            // is thrown.
            try {
                dataFile.clear();
                return new ChunkedDatabase(basePath, tag, inputSize, pool, dataFile.getHeader().size);
            } catch (MissingDataException ex) {
                throw new RuntimeException(ex);
            }

        }

    }

    public IndexFile getDataFile() {

        return this.dataFile;
    }

    public ChunkedDatabase getVisitor() {

        return this.visitor;
    }
}
