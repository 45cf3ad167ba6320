package com.lanladex.obfuscated;

import java.io.File;
import java.io.IOException;

import quickbase.exception.AbortVisitException;
import quickbase.exception.BasicFileOperationDatabaseException;
import quickbase.exception.InvalidDataDatabaseException;
import quickbase.internal.files.DataFileAbandonedException;

/**
 * One chunk file of records, opened for reading. Records are addressed by their offset in the
 * file.
 */
public class DataFile {

    protected File file;
    protected final FileHandlePool pool;
    protected LazyRandomAccessFile raf;

    /**
     * A data file whose file is not opened.
     */
    protected DataFile(File file) {
        this.file = file;
        this.pool = null;
    }

    public DataFile(File file, FileHandlePool pool) {
        this.file = file;
        this.pool = pool;
        this.raf = pool.open(file);
    }

    public long getSize() {
        try {
            return raf.length();
        } catch (IOException e) {
            throw new BasicFileOperationDatabaseException(e, file);
        }
    }

    public Record read(long offset) throws BasicFileOperationDatabaseException, InvalidDataDatabaseException, DataFileAbandonedException {
        try {
            raf.seek(offset);
            return Record.read(raf);
        } catch (IOException e) {
            throw new BasicFileOperationDatabaseException(e, file);
        }
    }

    /**
     * Visits the records from offset to the end of the file; base is the address of the file's
     * first byte. A record that cannot be read is reported to the handler, which gives the offset
     * to go on from.
     *
     * @return false if the visitor stopped the visit.
     */
    public boolean visit(DatabaseErrorHandler handler, long base, long offset, RecordVisitor visitor)
            throws AbortVisitException, DataFileAbandonedException {
        long end = getSize();
        long pos = offset;
        while (pos < end) {
            Record record;
            try {
                record = read(pos);
            } catch (InvalidDataDatabaseException e) {
                long next = handler.recoverInvalidData(pos, end, e);
                if (next <= pos) {
                    break;
                }
                pos = next;
                continue;
            }
            if (!visitor.visit(record, base + pos)) {
                return false;
            }
            pos += record.getSize();
        }
        visitor.flush();
        return true;
    }

    /**
     * Closed chunks are never appended to.
     */
    public AppendOnlyDataFile asAppendable() throws DataFileAbandonedException {
        throw new UnsupportedOperationException("not the last chunk: " + file);
    }

    /**
     * Deletes the file; what is left in its place is an abandoned chunk.
     */
    public DataFile discard() {
        close();
        file.delete();
        return new AbandonedDataFile(file);
    }

    public void close() {
        try {
            raf.close();
        } catch (IOException e) {
            throw new BasicFileOperationDatabaseException(e, file);
        }
    }

    /**
     * Gives the file the new name (".db" is added) in the same directory.
     */
    public void rename(String name) throws BasicFileOperationDatabaseException {
        File target = new File(file.getParentFile(), name + ".db");
        close();
        if (!file.renameTo(target)) {
            throw new BasicFileOperationDatabaseException("could not rename to " + target, file);
        }
        file = target;
        raf = pool.open(file);
    }
}
