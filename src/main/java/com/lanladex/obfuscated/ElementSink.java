/*
 * Stores fragments, keyed by PartialKey, in a FileKeyValueStore named "Fragments" in the storage's
 * fragments directory. Only run() opens that store, and the constructor hands run() to
 * TaskScheduler.scheduleJittered, so calls made before a store is opened throw. Every data method
 * gets the store through openDatabase(), which refuses a store that is missing, closed or marked
 * failed. A file-operation failure goes through markFailed, which records it, closes the store and
 * schedules run() again in 300000 ms. run() clears the failure once a new store opens.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.IntegrityCheckFailedException;
import com.lanladex.common.exception.ApplicationRuntimeException;

import java.io.IOException;
import java.nio.ByteBuffer;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quickbase.exception.BasicFileOperationDatabaseException;
import quickbase.exception.DatabaseClosedDatabaseException;
import quickbase.exception.PartialPutException;
import quickbase.exception.SerializationDatabaseException;

/**
 * store fragments in the database.
 */
public class ElementSink implements BlockStore, Runnable {

    static final Logger log = LoggerFactory.getLogger(ElementSink.class);

    /**
     * guards opening and closing of the database
     */
    public static final Object lock = new Object();

    /**
     * Supplies the fragments directory for the store and the session limit used as capacity.
     */
    AppContext2 host;

    /**
     * Replaced by run() when null or closed; openDatabase reads it without taking the lock.
     */
    private FileKeyValueStore database;

    /**
     * Set by markFailed and cleared only when run() opens a new store; while it is set,
     * openDatabase refuses even an open store.
     */
    private BasicFileOperationDatabaseException lastError;

    /**
     * Set only by dispose(); once true, run() opens no store.
     */
    private boolean disposed;

    public ElementSink(AppContext2 host) {
        this.host = host;
        disposed = false;
        TaskScheduler.instance.scheduleJittered(0L, 1800000, this);
    }

    @SneakyThrows
    FileKeyValueStore openDatabase() {
        FileKeyValueStore fkvs = database;
        if(fkvs != null && lastError == null && !fkvs.isClosed()) {
            return fkvs;
        }
        throw new DatabaseClosedDatabaseException(lastError);
    }

    @Override
    public void truncate(PartialKey key, int size) throws DatabaseClosedDatabaseException {
        try {
            openDatabase().putPending(key.getKey(), size);
        } catch(BasicFileOperationDatabaseException e) {
            throw markFailed(e);
        }
    }

    @Override
    public int put(PartialKey key, int offset, ByteBuffer[] data) throws DatabaseClosedDatabaseException, PartialPutException {
        try {
            // The buffers are joined into one array, so the store gets a single append at offset;
            // buffers of 3 and 5 bytes give one append of 8 and a return of 8.
            final byte[] buf = IoUtils.concatBuffers(data);
            openDatabase().appendToValue(key.getKey(), offset, buf, 0, buf.length);
            return buf.length;
        } catch(BasicFileOperationDatabaseException e) {
            throw markFailed(e);
        }
    }

    @Override
    public void remove(PartialKey key) throws DatabaseClosedDatabaseException, PartialPutException {
        try {
            // Calls completeValue on the key's entry; deleting an entry is done by flush.
            openDatabase().completeValue(key.getKey());
        } catch(BasicFileOperationDatabaseException e) {
            throw markFailed(e);
        }
    }

    @Override
    public boolean contains(PartialKey key) throws DatabaseClosedDatabaseException {
        try {
            return openDatabase().contains(key.getKey());
        } catch(BasicFileOperationDatabaseException e) {
            throw markFailed(e);
        } catch(SerializationDatabaseException e) {
            // A serialization failure is rethrown unchecked and, unlike a file failure, leaves the
            // store open.
            throw new ApplicationRuntimeException(e);
        }
    }

    /**
     * Returns the exception rather than throwing it, so callers write throw markFailed(e) and the
     * compiler sees the branch end.
     */
    DatabaseClosedDatabaseException markFailed(BasicFileOperationDatabaseException t) {
        lastError = t;
        // Closing makes isClosed() true, which is what lets run() build a new store.
        database.closeDB();
        // Tries to reopen in 300000 ms.
        TaskScheduler.instance.scheduleTask(300000L, this);
        return new DatabaseClosedDatabaseException(t);
    }

    @Override
    public void run() {
        // The static lock makes opening here and closing in dispose() exclusive, so a dispose
        // cannot overlap an open in progress.
        synchronized(lock) {
            if(!disposed) {
                // An open store is left as it is; only a missing or closed store is replaced.
                if(database == null || database.isClosed()) {
                    try {
                        database = new FileKeyValueStore(new DatabaseExceptionLogger(), host.getStorage().getFragmentsDir(),
                                "Fragments", new ByteArrayConverter(), new ByteArrayConverter(),
                                100000000L, true);
                        database.setAutoCompact(false);
                        // Cleared only after a store opened, so openDatabase serves the new store.
                        lastError = null;
                    } catch(BasicFileOperationDatabaseException e) {
                        log.warn("Could not open fragments database", e);
                        // On failure the field keeps the old closed store and lastError keeps its
                        // value; another try is scheduled in 300000 ms.
                        TaskScheduler.instance.scheduleTask(300000L, this);
                    } catch(InterruptedException e) {
                        // Restores the interrupt flag; no retry is scheduled in this case.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }

    @Override
    public DataSource get(PartialKey partialKey) throws DatabaseClosedDatabaseException {
        try {
            // Keeps one local reference, so the size check, flag check and read all use the same
            // store even if run() replaces the field.
            final FileKeyValueStore databaseCopy = openDatabase();
            final int fragmentCount = databaseCopy.sizeOf(partialKey.getKey());
            // A size of zero or less gives null, the same result as a failed integrity check.
            if(fragmentCount <= 0) {
                return null;
            }
            // A flagged entry is read whole and checked against the key. Otherwise a ChunkedReader
            // is built from the key, the size from sizeOf and this sink.
            if(databaseCopy.isFlagged(partialKey.getKey())) {
                final byte[] bs = (byte[])databaseCopy.get(partialKey.getKey());
                partialKey.checkIntegrity(bs);
                return new ByteArraySource(bs);
            } else {
                return new ChunkedReader(partialKey, fragmentCount, this);
            }
        } catch(BasicFileOperationDatabaseException e) {
            throw markFailed(e);
        } catch(SerializationDatabaseException e) {
            throw new ApplicationRuntimeException(e);
        } catch(IntegrityCheckFailedException e) {
            // Data that fails the key's integrity check is returned as null rather than as an
            // error.
            return null;
        }
    }

    @Override
    @SneakyThrows
    public byte[] readRange(PartialKey partialKey, int off, int len) {
        try {
            final byte[] range = openDatabase().readBytes(partialKey.getKey(), off, len);
            // A null from readBytes becomes an IOException, thrown undeclared through
            // @SneakyThrows.
            if(range == null) {
                throw new IOException("fragment "+partialKey+" not found");
            }
            return range;
        } catch(BasicFileOperationDatabaseException e) {
            throw markFailed(e);
        } catch(SerializationDatabaseException e) {
            throw new ApplicationRuntimeException(e);
        }
    }

    @Override
    public long getOccupation() {
        // Not wrapped, so a closed or failed store makes this method, and hasRoom() with it, throw
        // DatabaseClosedDatabaseException.
        final FileKeyValueStore database = openDatabase();
        return database.getSize();
    }

    @Override
    public long getCapacity() {
        return host.getConfig().getSessionInfo().getEffectiveLimit();
    }

    @Override
    public boolean hasRoom() {
        // Occupation must be strictly below capacity; 100 used against a limit of 100 gives false.
        return(getOccupation()<getCapacity());
    }

    @Override
    public void flush(final PartialKey partialKey) throws DatabaseClosedDatabaseException {
        try {
            final FileKeyValueStore databaseCopy = openDatabase();
            databaseCopy.remove(partialKey.getKey());
        } catch(BasicFileOperationDatabaseException e) {
            throw markFailed(e);
        } catch(SerializationDatabaseException e) {
            throw new ApplicationRuntimeException(e);
        }
    }

    /**
     * close the database. later runs of the scheduled task do not reopen it.
     */
    public void dispose() {
        // Holding the lock means a run() already in progress finishes first and later runs see
        // disposed.
        synchronized(lock) {
            disposed = true;
            try {
                // Goes through openDatabase, so a store that is already closed or marked failed is
                // not closed again; that exception is swallowed.
                openDatabase().closeDB();
            } catch(DatabaseClosedDatabaseException e) {
                // nop
            }
        }
    }

    @Override
    public Exception getLastError() {
        return lastError;
    }
}
