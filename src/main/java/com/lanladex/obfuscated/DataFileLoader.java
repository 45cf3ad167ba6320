/*
 * Opens an index file and a chunked data file for one base path and tag, then replays the data
 * file from the size the index has recorded, so entries the index has not yet seen are hashed into
 * it. The index is opened first because the data file is created with the index's recorded size.
 * Afterwards the two sizes are reconciled: a longer data file updates the index, and an index that
 * claims more than the data holds makes construction fail.
 */
package com.lanladex.obfuscated;

import java.io.File;

import quickbase.exception.AbortVisitException;
import quickbase.exception.ClearDatabaseException;
import quickbase.internal.files.MissingDataException;

public class DataFileLoader {

    private IndexFile indexFile;
    private ChunkedDatabase dataFile;

    public DataFileLoader(ObjectHasher hashFunction, File basePath, String tag, long inputSize, FileHandlePool pool, boolean cache) throws ClearDatabaseException {
        // open or create file
        this.indexFile = (cache) ? new PositionIndex(basePath, tag, 1000 * 10) : new IndexFileReader(basePath, tag);
        this.dataFile = this.createDataFile(basePath, tag, inputSize, pool, this.indexFile);

        // populate entryFile

        long length = this.indexFile.getHeader().size;
        try {
            // Visits the data from the index's recorded size onward, and each entry goes through a
            // writer that hashes it into the index; an aborted visit is rethrown unchecked.
            this.dataFile.visitFrom(new DatabaseErrorLogger(), length, new HashedEntryWriter(hashFunction, this.indexFile));
        } catch (AbortVisitException ex) {
            throw new RuntimeException(ex);
        }

        // adjust entryFile if the sizes disagree
        if (length != this.dataFile.getUsableSize()) {
            // Example: index size 100 and usable data size 120 gives setEntryFlag(120, false);
            // index 130 against data 120 throws with both sizes and the input size.
            if (length < this.dataFile.getUsableSize()) {
                this.indexFile.setEntryFlag(this.dataFile.getUsableSize(), false);

            } else {
                throw new RuntimeException(length + ", " + this.dataFile.getUsableSize() + ", " + inputSize);
            }
        }
    }

    private ChunkedDatabase createDataFile(File basePath, String tag, long inputSize, FileHandlePool pool, IndexFile indexFile) {
        try {

            // If the data is missing, the index is cleared and the data file is reopened with the
            // index's size after clearing; a second failure is rethrown unchecked.
            return new ChunkedDatabase(basePath, tag, inputSize, pool, indexFile.getHeader().size);
        } catch (MissingDataException e) {

            try {
                indexFile.clear();
                return new ChunkedDatabase(basePath, tag, inputSize, pool, indexFile.getHeader().size);
            } catch (MissingDataException ex) {
                throw new RuntimeException(ex);
            }

        }

    }

    public IndexFile getIndexFile() {

        return this.indexFile;
    }

    public ChunkedDatabase getDataFile() {

        return this.dataFile;
    }
}
