package com.lanladex.obfuscated;

/**
 * Represents a source from which data can be read at a random position.
 */
public interface ReadAtSource {
        /**
         * Read data from an arbitrary position.
         * 
         * @param pos
         *                the position where to start reading.
         * @param buf
         *                the target buffer.
         * @param start
         *                the offset within the target buffer,
         * @param len
         *                the number of bytes to read.
         * @return the number of bytes actually read, or -1 for EOF.
         */
    public abstract int readAt(long pos, byte[] buf, int start, int len);
}
