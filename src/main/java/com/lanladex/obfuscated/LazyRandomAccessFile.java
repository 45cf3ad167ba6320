/*
 * Random-access file that can be closed at any time and reopens itself on the next use. It resumes
 * at the byte offset saved when it was closed. Every read, write, seek and query calls ensureOpen
 * first, which opens the file read-write and registers this object with the FileHandlePool. close
 * saves the pointer, closes the file and unregisters, so the pool only holds objects whose handle
 * is open.
 */
package com.lanladex.obfuscated;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class LazyRandomAccessFile {

    private final File file;
    private final FileHandlePool registry;
    private RandomAccessFile raf;
    /**
     * File pointer saved by close and restored on reopen. It is not updated by seek, reads or
     * writes while the file is open.
     */
    private long position;

    /**
     * The file is opened at once, so a file that cannot be opened fails here instead of on the
     * first read.
     */
    public LazyRandomAccessFile(final File file, final FileHandlePool registry) throws IOException {
        this.file = file;
        this.registry = registry;
        this.ensureOpen();
    }

    private void ensureOpen() throws IOException {

        if (this.raf == null) {
            this.raf = new BufferedRandomAccessFile(this.file, "rw");
            // A freshly opened file already starts at offset 0, so a seek is only needed to resume
            // at a saved nonzero offset.
            if (this.position != 0) {
                this.raf.seek(this.position);
            }
            this.registry.register(this);
        }
    }

    public void close() throws IOException {
        if (this.raf != null) {
            // The pointer is saved before the close so the next ensureOpen resumes at the same
            // offset. The finally block unregisters and clears the handle even if the close
            // throws, so the next call always reopens the file.
            try {
                this.position = this.raf.getFilePointer();
                this.raf.close();
            } finally {
                this.registry.unregister(this);
                this.raf = null;
            }
        }
    }

    public long length() throws IOException {
        this.ensureOpen();
        return this.raf.length();
    }

    /**
     * This moves the open file's pointer only; the saved position changes at the next close.
     */
    public void seek(long position) throws IOException {
        this.ensureOpen();
        this.raf.seek(position);
    }

    public long getFilePointer() throws IOException {
        this.ensureOpen();
        return this.raf.getFilePointer();
    }

    public void readFully(byte[] bytes) throws IOException {
        this.ensureOpen();
        this.raf.readFully(bytes);
    }

    public short readShort() throws IOException {
        this.ensureOpen();
        return this.raf.readShort();
    }

    public long readLong() throws IOException {
        this.ensureOpen();
        return this.raf.readLong();
    }

    public byte readByte() throws IOException {
        this.ensureOpen();
        return this.raf.readByte();
    }

    public int readInt() throws IOException {
        this.ensureOpen();
        return this.raf.readInt();
    }

    public void writeByte(byte v) throws IOException {
        this.ensureOpen();
        this.raf.writeByte(v);
    }

    public void writeShort(short v) throws IOException {
        this.ensureOpen();
        this.raf.writeShort(v);
    }

    public void writeInt(int v) throws IOException {
        this.ensureOpen();
        this.raf.writeInt(v);
    }

    public void writeLong(long v) throws IOException {
        this.ensureOpen();
        this.raf.writeLong(v);
    }

    public void write(byte[] b) throws IOException {
        this.ensureOpen();
        this.raf.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        this.ensureOpen();
        this.raf.write(b, off, len);
    }
}
