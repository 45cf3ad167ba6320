/*
 * Abstract base for chunk content that reads its bytes through a LocalFile2 record kept in a
 * LocalFileCache and fed by up to two Download jobs. The record is cached through a weak reference
 * and fetched again from the cache whenever it has been collected or reports itself invalid;
 * getOrCreateHandle also lets the subclass build a new one. readInto either reads data already
 * present and urgently requests the following range, or starts a download at the requested offset
 * and waits for it. Jobs register this object as listener, so ended ones are dropped from the job
 * fields.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.PatienceOverException;
import com.lanladex.domain.content.filecontent.exception.NoMoreConcurrentDownloadsAllowed;
import com.lanladex.domain.content.remote.queue.EJobState;
import com.lanladex.domain.content.remote.queue.EReasonNotRunning;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeoutException;

import lombok.SneakyThrows;

abstract public class Cipher extends Content implements ViewController {

    final protected LocalFileCache itemSource;

    /**
     * Weak so the record can be collected when unused; every accessor treats a cleared or invalid
     * entry as a miss.
     */
    private WeakReference cachedHandle;

    /**
     * Strong reference kept from open until the record reports closed, which keeps the weakly
     * cached record reachable meanwhile.
     */
    private LocalFile2 openHandle;

    private Download primaryJob;

    private Download secondaryJob;

    /**
     * Guards cachedHandle and openHandle.
     */
    private final Object lock = new Object();

    public Cipher( LocalFileCache source, ChunkContent obj ) {
        super( obj );
        this.itemSource = source;
    }

    @Override
    public ChunkContent getRef() {
        return (ChunkContent) super.getRef();
    }

    @Override
    public Download getFirstPart() {
        return primaryJob;
    }

    @Override
    public Download getLastPart() {
        return secondaryJob;
    }

    /**
     * The job must not be null; registering as listener lets onJobStateChanged clear this field
     * once the job ends.
     */
    protected void setPrimaryJob( Download val ) {
        this.primaryJob = val;
        this.primaryJob.addListener( this );
    }

    protected void setSecondaryJob( Download val ) {
        this.secondaryJob = val;
        this.secondaryJob.addListener( this );
    }

    /**
     * Gets or creates the record under the lock, attaches the external data to it and flags it.
     */
    public void write( ExternalFileData source, ContentBlockStore listener ) {
        synchronized ( lock ) {
            try {
                LocalFile2 handle = getOrCreateHandle();
                handle.attachData( source, listener, false );
                handle.setFlagged( true, false );
            }
            catch ( AbortedException ex ) {
                // try again
                write( source, listener );
            }
        }
    }

    public void onProgress( Download job, int val, int max ) {
    }

    /**
     * Matches by identity and checks the secondary job first, so a job stored in both fields only
     * clears secondaryJob; states that have not ended are ignored.
     */
    public void onJobStateChanged( Download job, EJobState state, FeedbackException cause ) {
        if ( state.hasEnded() ) {
            if ( job == secondaryJob ) {
                secondaryJob = null;
            }
            else if ( job == primaryJob ) {
                primaryJob = null;
            }
        }
    }

    @Override
    public void stop() {
        // Only an existing record is unflagged; stop never creates one.
        try {
            LocalFile2 rec = getRecordOrNull();
            if ( rec != null ) {
                rec.setFlagged( false, false );
            }
        }
        catch ( AbortedException ex ) {}
    }

    @Override
    public LocalFile2 getRecord() {
        // Returns only the cached record, with no validity check or cache lookup, so it is null
        // until another accessor has filled the cache.
        synchronized ( lock ) {
            return cachedHandle == null ? null : (LocalFile2) cachedHandle.get();
        }
    }

    @Override
    public long getUnpackedSize() {
        LocalFile2 x = getRecordOrNull();
        if ( x == null ) {
            return 0;
        }
        else {
            return x.getTotalBytes();
        }
    }

    @Override
    public LocalFile2 getRecordOrNull() {
        synchronized ( lock ) {
            LocalFile2 result = cachedHandle == null ? null : (LocalFile2) cachedHandle.get();
            // A miss refreshes from itemSource; a null result is cached as well, so the next call
            // looks it up again.
            if ( result == null || result.isValid() == false ) {
                result = itemSource.get( getRef() );
                cachedHandle = new WeakReference( result );
            }
            return result;
        }
    }

    public LocalFile2 getOrCreateHandle() {
        synchronized ( lock ) {
            LocalFile2 result = cachedHandle == null ? null : (LocalFile2) cachedHandle.get();
            if ( result == null || result.isValid() == false ) {
                result = itemSource.get( getRef() );
                // Only when the cache has no record either does the subclass build one via
                // createHandle.
                if ( result == null ) {
                    result = createHandle( itemSource );
                }
                cachedHandle = new WeakReference( result );
            }
            return result;
        }
    }

    @Override
    public long seek( long bytes ) {
        // Requires a record that is already cached and opened, so open must have been called
        // first.
        LocalFile2 handle = getRecord();
        assert ( handle != null );
        assert ( handle.isOpen() );
        return handle.readableBytes( bytes );
    }

    @Override
    @SneakyThrows
    public final int readInto( Download[] result, KeyKey curFile, CipherKey sym, byte[] buffer, long srcOffset, int dstOffset, int desiredLength, int maxWait ) {
        LocalFile2 handle = getRecord();
        assert ( handle != null );
        assert ( handle.isOpen() );
        Download j = null;
        try {
            // Example: desiredLength 100 with 60 bytes readable returns 60 plus a recursive read
            // of the remaining 40, starting 60 bytes further on in both source and destination.
            if ( handle.isReady( srcOffset ) ) {
                int actualdLength = handle.readData( sym, buffer, srcOffset, dstOffset, desiredLength );
                // A zero-byte read is not retried, since a recursive call with unchanged offsets
                // would repeat the same read.
                if ( actualdLength < desiredLength && actualdLength > 0 ) {
                    return actualdLength + readInto( result, curFile, sym, buffer, srcOffset + actualdLength, dstOffset + actualdLength, desiredLength - actualdLength, maxWait );
                }
                try {
                    // Urgently requests the range right after what was read; a refusal for too
                    // many concurrent downloads is ignored because the data is already returned.
                    j = createJob( curFile, handle, srcOffset + actualdLength, true );
                }
                catch ( NoMoreConcurrentDownloadsAllowed ex ) {}
                return actualdLength;
            }
            else {
                // Here a refusal for too many downloads is not caught and escapes undeclared
                // through SneakyThrows.
                j = createJob( curFile, handle, srcOffset, false );
                try {
                    long now = Clock.now();
                    handle.waitFor( maxWait, srcOffset );
                    int actualLength = handle.readData( sym, buffer, srcOffset, dstOffset, desiredLength );
                    int neededTime = (int) ( Clock.now() - now );
                    if ( actualLength < desiredLength ) {
                        // The remainder gets only the patience left: maxWait 5000 with 1200 spent
                        // waiting and reading leaves 3800.
                        return actualLength + readInto( result, curFile, sym, buffer, srcOffset + actualLength, dstOffset + actualLength, desiredLength - actualLength, maxWait - neededTime );
                    }
                    return actualLength;
                }
                catch ( PatienceOverException ex ) {
                    String message = "Read request timed out, data not here, patience was: " + maxWait;
                    // When a job was started, its status is added to the message and its feedback
                    // becomes the cause.
                    if ( j == null ) {
                        throw (TimeoutException) new TimeoutException( message ).initCause( ex );
                    }
                    else {
                        message = message + ", download: " + j + ": " + j.getStatus();
                        throw (TimeoutException) new TimeoutException( message ).initCause( j.getStatus().getFeedback() );
                    }
                }
            }
        }
        finally {
            // This runs after any nested call's own finally, so the outermost job that was created
            // ends up in result[0].
            if ( j != null && result != null ) {
                result[0] = j;
            }
        }
    }

    abstract protected Download createJob( KeyKey curFile, LocalFile2 data, long offset, boolean urgent ) throws NoMoreConcurrentDownloadsAllowed;

    @Override
    public boolean isOpen() {
        LocalFile2 handle = getRecordOrNull();
        // True only for an existing record that is deletable and holds more than zero bytes.
        if ( handle != null && handle.isDeletable() && handle.getTotalBytes() > 0 ) {
            return true;
        }
        else {
            return false;
        }
    }

    abstract public LocalFile2 createHandle( LocalFileCache source );

    @Override
    public double getProgress() {
        LocalFile2 handle = getRecordOrNull();
        return handle == null ? 0.0 : handle.getProgress();
    }

    @Override
    public boolean isReady() {
        LocalFile2 handle = getRecordOrNull();
        if ( handle != null && handle.isComplete() ) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void open() {
        LocalFile2 handle = getOrCreateHandle();
        handle.open( false );
        synchronized ( lock ) {
            openHandle = handle;
        }
    }

    @Override
    public void close() {
        LocalFile2 handle = getRecord();
        handle.close();
        synchronized ( lock ) {
            // openHandle is kept while the record still reports open after close.
            if ( !handle.isOpen() ) {
                openHandle = null;
            }
        }
    }

    /**
     * Cancels both jobs as aborted by the user, then persists the current record, which may be
     * null.
     */
    public synchronized void abort() throws InternalFailureException {
        Download job = getFirstPart();
        if ( job != null ) {
            job.cancel( EReasonNotRunning.ABORTED_BY_USER );
        }
        job = getLastPart();
        if ( job != null ) {
            job.cancel( EReasonNotRunning.ABORTED_BY_USER );
        }
        this.itemSource.persist( getRecordOrNull() );
    }

    public void attachFile( File f, CipherKey sym ) {
        try {
            // getOrCreateHandle throws IOException undeclared; this lets it be caught
            if (false) {
                throw (IOException) null;
            }
            LocalFile2 handle = getOrCreateHandle();
            if ( handle != null ) {
                handle.attachFile( new ExternalFileData( f, sym ) );
            }
        }
        catch ( IOException ex ) {}
    }
}
