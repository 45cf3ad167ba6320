package com.lanladex.obfuscated;

import java.io.File;
import java.io.IOException;

import quickbase.exception.BasicFileOperationDatabaseException;
import quickbase.internal.files.MaxFileLenReachedException;

/**
 * The last chunk of a data file, which records are appended to. Its size is the end of the last
 * record written; bytes after it, left by an interrupted write, are overwritten.
 */
public class AppendOnlyDataFile extends DataFile {

    private long size;

    public AppendOnlyDataFile(File file, FileHandlePool pool, long size) {
        super(file, pool);
        this.size = size;
    }

    public AppendOnlyDataFile(File file, FileHandlePool pool) {
        this(file, pool, 0);
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public AppendOnlyDataFile asAppendable() {
        return this;
    }

    /**
     * Writes the record at the end of the chunk.
     *
     * @return the record's offset in the chunk.
     * @throws MaxFileLenReachedException if the record would take the chunk past maxLength; an
     *             empty chunk takes any record.
     */
    public long appendData(Record record, long maxLength) throws MaxFileLenReachedException {
        if (size > 0 && size + record.getSize() > maxLength) {
            throw new MaxFileLenReachedException();
        }
        try {
            long offset = size;
            raf.seek(offset);
            record.writeTo(raf);
            size = raf.getFilePointer();
            return offset;
        } catch (IOException e) {
            throw new BasicFileOperationDatabaseException(e, file);
        }
    }
}
