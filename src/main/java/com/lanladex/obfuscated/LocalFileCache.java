/*
 * Caches local file records keyed by content hash in a lazily opened map database, keeps a
 * byte-array store in a second lazily opened database, and tracks disk use of the Large directory
 * through a DiskOccupancy. put counts a record's total bytes toward occupancy once, when the
 * record first holds all its content. persist and its quiet wrappers undo that count, revalidate
 * the record, and then either store it or drop it. collectOld reclaims space by visiting map
 * records, and deleteStaleFiles deletes files in Large whose names are not map keys.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.exception.ApplicationRuntimeException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quickbase.exception.BasicFileOperationDatabaseException;
import quickbase.exception.DatabaseClosedDatabaseException;

public class LocalFileCache {

    static final Logger log = LoggerFactory.getLogger(LocalFileCache.class);

    /**
     * Static, so opening the databases lazily is serialized across every instance, not only within
     * this one.
     */
    private static final Object LOCK = new Object();

    private File baseDir;
    /**
     * Both databases stay null until first use through getMapDb or getSmallDb, which is why
     * shutdown checks for null.
     */
    private SafeDatabaseWrapper mapDb;
    private FileKeyValueStore smallDb;

    private DiskOccupancy largeStore;
    private File largeDir;

    public LocalFileCache(PathProvider pathProvider) {
        this.baseDir = pathProvider.getLocalDir();
        this.largeDir = new File(baseDir, "Large");
        largeDir.mkdirs();
        largeStore = new DiskOccupancy(this, largeDir, new StorageConfig(baseDir));
    }

    public void shutdown() {
        if (mapDb != null) {
            mapDb.closeDB();
        }
        if (smallDb != null) {
            smallDb.closeDB();
        }
    }

    private SafeDatabaseWrapper getMapDb() {
        synchronized (LOCK) {
            if (mapDb == null) {
                try {
                    // the FileKeyValueStore constructor throws InterruptedException undeclared; this lets it be caught
                    if (false) {
                        throw (InterruptedException) null;
                    }
                    // The record store lives in baseDir/Map, and MessageSerializer2 is built with
                    // a reference to this cache.
                    FileKeyValueStore smallTmp = new FileKeyValueStore(new DatabaseExceptionLogger(), new File(baseDir,
                            "Map"), "Map", new KeyConverter(), new MessageSerializer2(this), AppFlags.disabled);
                    mapDb = new SafeDatabaseWrapper(smallTmp);
                    getLargeStore();
                } catch (BasicFileOperationDatabaseException e) {
                    // Open failures are turned into unchecked exceptions, so any caller of
                    // getMapDb can receive ApplicationRuntimeException.
                    throw new ApplicationRuntimeException(e);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag before turning the interruption into an
                    // unchecked exception.
                    Thread.currentThread().interrupt();
                    throw new ApplicationRuntimeException(e);
                }
            }
            return mapDb;
        }
    }

    private LocalFile2 loadValid(HashKey key) {
        LocalFile2 retrieved = (LocalFile2) getMapDb().get(key);
        // A record whose own hash differs from its key is treated as corrupt: it is logged,
        // deleted from the map and reported as absent.
        if (retrieved != null && !retrieved.getHash().equals(key)) {
            log.error("Localfile had wrong hash: " + key + ", " + retrieved.getHash());
            getMapDb().remove(key);
            retrieved = null;
        }
        return retrieved;
    }

    /**
     * The stored record of the content with this hash, or null when none is cached.
     */
    public LocalFile2 getEntry(HashKey key) {
        return loadValid(key);
    }

    public LocalFile2 get(ChunkContent lf) {
        LocalFile2 retrieved = loadValid(lf.getHashKey());
        // Only BlockStore2 records are touched. A touch failure is logged, and the record is still
        // returned.
        if (retrieved instanceof BlockStore2) {
            try {
                ((BlockStore2) retrieved).touch();
            } catch (IOException e) {
                log.error("get", e);
            }
        }
        return retrieved;
    }

    public FileKeyValueStore getSmallDb() {
        synchronized (LOCK) {
            if (smallDb == null) {
                try {
                    smallDb = new FileKeyValueStore(new DatabaseExceptionLogger(), new File(baseDir, "Small"), "Small", new KeyConverter(),
                            new ByteArrayConverter(), 100L * 1024 * 1024, AppFlags.disabled);
                } catch (BasicFileOperationDatabaseException e) {
                    throw new ApplicationRuntimeException(e);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new ApplicationRuntimeException(e);
                }
            }
            return smallDb;
        }
    }

    public void put(LocalFile2 lf) {
        // The caller must already be synchronized on lf; this is checked only when assertions are
        // enabled.
        assert Thread.holdsLock(lf);
        // The registered flag stops the same record's bytes from being added twice, and incomplete
        // records are stored without being counted.
        if (!lf.isRegistered() && lf.hasAllContent()) {
            lf.setRegistered(true);
            getLargeStore().addOccupation(lf.getTotalBytes());
        }
        getMapDb().put(lf.getHash(), lf);
    }

    public DiskOccupancy getLargeStore() {
        return largeStore;
    }

    public ArrayList collectOld(Set allowedHashes, long currentoverflow) {
        try {
            // Starts from the larger of the store's own overflow and the caller's figure, e.g. 0
            // and 500 give 500; it is kept in a one-element array that is handed to the visitor.
            long[] overflow = new long[] { Math.max(largeStore.getOverflow(), currentoverflow) };
            ArrayList<HashKey> retVal = new ArrayList<HashKey>();
            // older than 1 day
            long staleAfter = ServerClock.currentServerMillis() - 24 * 60 * 60 * 1000;
            // Records the visitor adds to this list are saved only after the visit has finished.
            ArrayList<LocalFile2> toSave = new ArrayList<LocalFile2>();
            getMapDb().visit(new DeletableItemVisitor(this, retVal, overflow, staleAfter, allowedHashes, toSave));
            for (LocalFile2 i : toSave) {
                i.save();
            }
            return retVal;
        } catch (DatabaseClosedDatabaseException e1) {
            // rethrow lets the checked IOException leave a method that declares none. Since it
            // throws inside rethrow, the outer throw is never reached.
            throw LocalFileCache.<RuntimeException>rethrow((IOException) new IOException().initCause(e1));
        }
    }

    public void deleteStaleFiles(boolean ignoreDate) {

        File[] oldFiles = largeDir.listFiles();
        // listFiles returns null when Large is missing or cannot be read; in that case nothing is
        // deleted.
        if (oldFiles == null) {
            return;
        }
        boolean hasDeleted = false;
        // now is one minute ahead of the clock, and minimum is 60,000,000 ms (about 16.7 hours)
        // before that. A file is deleted when its name is not a map key and it is older than
        // minimum, dated after now, or ignoreDate is set.
        long now = System.currentTimeMillis() + 60000;
        long minimum = now - 60000000;
        SafeDatabaseWrapper wrapper = getMapDb();
        for (File file : oldFiles) {
            if (!wrapper.contains(new HashKey(file.getName()))) {
                long lm = file.lastModified();
                if (lm < minimum || lm > now || ignoreDate) {
                    hasDeleted |= file.delete();
                }
            }
        }
        if (hasDeleted) {
            // Occupancy is reset only when at least one delete succeeded.
            largeStore.reset();
        }
    }

    public void store(HashKey key, LocalFile2 msg) {
        try {
            if (msg == null) {
                // With no record given, the valid record for key is loaded; if there is none,
                // persist does nothing.
                msg = loadValid(key);
            }
            persist(msg);
        } catch (InternalFailureException wie) {
            // quiet, might throw
        }
    }

    public void persist(LocalFile2 msg) throws InternalFailureException {
        if (msg != null) {
            // The size is read before revalidate, so the subtraction uses the total from before
            // revalidation.
            long tb = msg.getTotalBytes();
            msg.revalidate();
            if (msg.isRegistered()) {
                getLargeStore().addOccupation(-tb);
                msg.setRegistered(false);
            }
            // Invalid records are removed from the map. Valid ones are rewritten as unregistered,
            // so a later put can count them again.
            if (msg.isValid()) {
                getMapDb().put(msg.getHash(), msg);
            } else {
                getMapDb().remove(msg.getHash());
            }
        }
    }

    public File getLargeDir() {
        return largeDir;
    }

    public void storeQuietly(LocalFile2 retrieved) {
        try {
            persist(retrieved);
        } catch (InternalFailureException wie) {
            // quiet, might throw
        }
    }

    public void disableAutoCompact() {
        getSmallDb().setAutoCompact(false);
        getMapDb().setAutoCompact(false);
    }

    public void enableAutoCompact() {
        getSmallDb().setAutoCompact(true);
        getMapDb().setAutoCompact(true);
    }

    public void compact() throws IOException {
        try {
            // Only the small store is compacted; both database failure types are rethrown as
            // IOException with the original as cause.
            getSmallDb().compact(null);
        } catch (DatabaseClosedDatabaseException e) {
            throw (IOException) new IOException().initCause(e);
        } catch (BasicFileOperationDatabaseException e) {
            throw (IOException) new IOException().initCause(e);
        }
    }

    public void clear() {
        getSmallDb().clear();
        getMapDb().clear();
        // Once the map is cleared, no file name in Large is a map key, so files are removed
        // regardless of their dates.
        deleteStaleFiles(true);
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
