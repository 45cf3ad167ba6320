/*
 * Records an external file by size, modification time, path and content fingerprint, and reads its
 * bytes through a RandomAccessFile. Presence is judged by size and timestamp alone: isPresent
 * checks the main path, then the alternate paths, and makes the first matching alternate the main
 * path. open must run before readAt and getRemaining, since both use the handle directly, while
 * readFullyAt opens and closes a handle itself when none is open. toBytes writes format version 2,
 * and the ByteBuffer constructor reads versions 1 and 2.
 */
package com.lanladex.obfuscated;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExternalFileData {
    private static final Logger log = LoggerFactory.getLogger(ExternalFileData.class);
    private long size;
    private long lastModified;
    private String path;
    private String[] alternatePaths;
    /**
     * The byte[] and stream constructors derive this by digesting the content with
     * ByteConfig.SEED_1; the File constructor takes it from the caller.
     */
    private CipherKey fingerprint;
    /**
     * Null while closed; set by open and cleared by close.
     */
    private RandomAccessFile file;

    public ExternalFileData(InputSource2 content, byte[] data) {
        // Only a LocalFileSource supplies a path; for other sources it stays null, and matchesFile
        // then treats the main path as absent.
        this.path = (content instanceof LocalFileSource) ? ((LocalFileSource) content).getPath() : null;
        this.lastModified = content.lastModified();
        this.alternatePaths = new String[0];
        this.size = data.length;
        this.fingerprint = CipherKey.fromBytes(MessageDigester.digestBytes(ByteConfig.SEED_1, data));
    }

    /**
     * Streams the content through the digester, reporting to progressListener; size is the
     * expected length, compared with the count the digester actually consumed.
     */
    public ExternalFileData(InputSource2 content, long size, TaskProgressListener progressListener)
            throws SizeLimitException, IOException {
        this.path = (content instanceof LocalFileSource) ? ((LocalFileSource) content).getPath() : null;
        this.lastModified = content.lastModified();
        this.alternatePaths = new String[0];
        MessageDigester digester = new MessageDigester(ByteConfig.SEED_1);
        try {
            this.size = digester.digestStreamLimited(content.openStream(), content.getSize(), progressListener);
            // Example: 1000 bytes expected but 998 digested, so the exception carries 998 and 1000
            // and no fingerprint is set.
            if (size != this.size) {
                throw new SizeLimitException(this.size, size);
            }
            this.fingerprint = CipherKey.fromBytes(digester.digest());
        } finally {
            // Disposed in the finally block, so the digester is released whether the digest
            // succeeds or throws.
            digester.dispose();
        }
    }

    /**
     * Size, time and absolute path are read from the file as it is now.
     */
    public ExternalFileData(File baseFile, CipherKey fingerprint) {
        this.size = baseFile.length();
        this.lastModified = baseFile.lastModified();
        this.fingerprint = fingerprint;
        this.path = baseFile.getAbsolutePath();
        this.alternatePaths = new String[0];
    }

    /**
     * Version 1 data ends after the fingerprint; version 2 adds a signed count byte and that many
     * UTF-16 paths, and a negative count is read as no alternates.
     */
    public ExternalFileData(ByteBuffer buffer) {
        byte version = buffer.get();
        assert (version == 1 | version == 2);
        this.size = buffer.getLong();
        this.lastModified = buffer.getLong();
        this.path = BinaryCodec.readUtf16String(buffer);
        this.fingerprint = CipherKey.deserialize(buffer);
        if (version == 2) {
            byte numAltPaths = buffer.get();
            if (numAltPaths >= 0) {
                this.alternatePaths = new String[numAltPaths];
                for (int i = 0; i < numAltPaths; i++) {
                    this.alternatePaths[i] = BinaryCodec.readUtf16String(buffer);
                }
            } else {
                this.alternatePaths = new String[0];
            }
        } else {
            this.alternatePaths = new String[0];
        }
    }

    /**
     * Ignores null and the current main path; the append passes a bound of 10 to
     * ArrayUtils.appendBounded.
     */
    public void addAlternatePath(String path) {
        if (path != null && !path.equals(this.path)) {
            this.alternatePaths = ArrayUtils.appendBounded(this.alternatePaths, path,
                    new String[this.alternatePaths.length + 1], 10);
        }
    }

    /**
     * The main path is checked first without the lock; the alternates are scanned under the lock
     * because this loop replaces the array.
     */
    public boolean isPresent() {
        if (matchesFile(this.path)) {
            return true;
        }
        synchronized (this) {
            for (int i = 0; i < this.alternatePaths.length; i++) {
                String alternatePath = this.alternatePaths[i];
                // The array is replaced through ArrayUtils.removeAt with one slot fewer and the
                // index is stepped back, so the next pass reads the same position again; a
                // matching alternate becomes the main path.
                this.alternatePaths = ArrayUtils.removeAt(this.alternatePaths, i--,
                        new String[this.alternatePaths.length - 1]);
                if (matchesFile(alternatePath)) {
                    this.path = alternatePath;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matches on equal length and modification time only; the content is not hashed again.
     * java.io.File reports length 0 and time 0 for a missing file, so a missing file matches only
     * a record with both at zero.
     */
    private boolean matchesFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        if (file.length() == this.size && this.lastModified == file.lastModified()) {
            return true;
        }
        return false;
    }

    /**
     * Throws WrappedIOException when neither the main path nor any alternate matches.
     */
    public void check() throws WrappedIOException {
        if (!isPresent()) {
            throw new WrappedIOException();
        }
    }

    /**
     * Expects an open handle; rethrow lets anything thrown by RandomAccessFile.close escape
     * without being declared.
     */
    public void close() {
        try {
            log.debug("ExternalFileData: close " + this.path);
            this.file.close();
            this.file = null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public void open() {
        try {
            try {
                if (file != null) {
                    try {
                        // close() can throw an undeclared IOException
                        if (false) {
                            throw (IOException) null;
                        }
                        // A handle left open earlier is closed first, so it is not leaked when the
                        // file is re-opened.
                        close();
                        log.debug("ExternalFileData: !!! re-open - wasn't closed !!!");
                    } catch (IOException e) {
                        // we don't care
                    }
                }
                // check runs before opening, so this.path may already have been switched to a
                // matching alternate.
                check();
                this.file = new RandomAccessFile(this.path, "r");
                log.debug("ExternalFileData: open " + this.path);
            } catch (FileNotFoundException e) {
                throw new WrappedIOException(e);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Needs an open handle and returns what RandomAccessFile.read reports, which can be fewer than
     * size bytes or -1 at end of file; the lock keeps one caller's seek and read together.
     */
    public synchronized int readAt(byte[] sblockContent, long offset, int relativeOffset, int size)
            throws IOException {
        this.file.seek(offset);
        return this.file.read(sblockContent, relativeOffset, size);
    }

    /**
     * Opens a temporary handle only when none is open and closes it afterwards, so a handle the
     * caller opened stays open; readFully throws EOFException if the file ends before size bytes.
     */
    public synchronized void readFullyAt(byte[] sblockContent, long offset, int relativeOffset, int size)
            throws IOException {
        boolean tmpFileOpen = false;
        if (file == null) {
            tmpFileOpen = true;
            open();
        }
        this.file.seek(offset);
        this.file.readFully(sblockContent, relativeOffset, size);

        if (tmpFileOpen) {
            close();
        }
    }

    public CipherKey getFingerprint() {
        return fingerprint;
    }

    public long getSize() {
        return size;
    }

    /**
     * Always writes version 2, storing the number of alternates in a single byte.
     */
    public synchronized void toBytes(ByteBuffer buffer) {
        buffer.put((byte) 2);
        buffer.putLong(this.size);
        buffer.putLong(this.lastModified);
        BinaryCodec.writeUtf16String(this.path, buffer);
        this.fingerprint.toBytes(buffer);
        buffer.put((byte) this.alternatePaths.length);
        for (int i = 0; i < this.alternatePaths.length; i++) {
            BinaryCodec.writeUtf16String(this.alternatePaths[i], buffer);
        }
    }

    public static ExternalFileData fromBuffer(ByteBuffer buffer) {
        return new ExternalFileData(buffer);
    }

    /**
     * Returns null when the file is not present anywhere. With no folder it returns the current
     * path; otherwise it returns the main path if it starts with currentFolderPath, or else the
     * first matching alternate under that prefix. Example: folder "/a", main "/b/x" and a matching
     * alternate "/a/x" give "/a/x".
     */
    public String getPath(String currentFolderPath) {
        if (isPresent()) {
            if (currentFolderPath == null) {
                return path;
            }
            if (path.startsWith(currentFolderPath)) {
                return path;
            }
            for (String alternate : alternatePaths) {
                if (alternate.startsWith(currentFolderPath) && matchesFile(alternate)) {
                    return alternate;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Bytes from position to the end of the open file; an IOException from length() yields 0.
     */
    public long getRemaining(long position) {
        long result = 0L;
        try {
            result = file.length() - position;
        } catch (IOException e) {
            // ignore
        }
        return result;
    }

    /**
     * Rethrows the given throwable without requiring it to be declared.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so a checked throwable passes the
        // compiler; the RuntimeException return type lets callers write throw rethrow(t) to end
        // the path.
        throw (T) thrown;
    }

}
