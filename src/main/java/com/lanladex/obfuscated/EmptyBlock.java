package com.lanladex.obfuscated;

import java.io.IOException;

import quickbase.exception.InvalidDataDatabaseException;

/**
 * Empty block record. Has no value.
 */
public class EmptyBlock extends Record {
    
    /**
     * Record that marks a block without a value.
     */
    public EmptyBlock(final byte[] key, final long location) {
        super(key, location);
    }
    /**
     * Reads the record from the data file.
     */
    public EmptyBlock(final LazyRandomAccessFile is) throws IOException, InvalidDataDatabaseException {
        super(is);
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public void updateHeader(IndexHeader header) {
        // A removal is counted, and the entry it removes counts as replaced.
        header.removes++;
        header.replacedEntries++;
    }

    @Override
    public byte getType() {
        // Type tag 2 identifies empty blocks; add entries use 1.
        return 2;
    }
    
    @Override
    public byte[] getValue() {
        return null;
    }

    @Override
    public byte[] read(int offset, int len) {
        return null;
    }

    @Override
    public void loadValue() {
    }
    
    @Override
    public int getLength() {
        // -1 signals that there is no value length.
        return -1;
    }
}
