package com.lanladex.obfuscated;

import java.io.IOException;
import java.util.Arrays;

import quickbase.exception.BasicFileOperationDatabaseException;
import quickbase.exception.InvalidDataDatabaseException;

/**
 * One record of a data file. Every record starts with the same header: its type byte, the key
 * length as an int, the key bytes, and the position of the previous record in the same hash slot
 * (-1 when there is none). The type-specific part follows.
 */
public abstract class Record {

    private final byte[] key;
    private final long previousPosition;

    protected Record(byte[] key, long previousPosition) {
        this.key = key;
        this.previousPosition = previousPosition;
    }

    /**
     * Reads the header after the type byte, which {@link #read(LazyRandomAccessFile)} has
     * already consumed.
     */
    protected Record(LazyRandomAccessFile in) throws IOException, InvalidDataDatabaseException {
        int keyLength = in.readInt();
        if (keyLength < 0 || keyLength > in.length()) {
            throw new InvalidDataDatabaseException("Invalid key length: " + keyLength + ", " + in.getFilePointer() + ", " + in.length());
        }
        key = new byte[keyLength];
        in.readFully(key);
        previousPosition = in.readLong();
    }

    /**
     * Reads the record at the file's current position.
     */
    static Record read(LazyRandomAccessFile in) throws IOException, InvalidDataDatabaseException {
        byte type = in.readByte();
        switch (type) {
        case 1:
            return new AddEntryBlock(in);
        case 2:
            return new EmptyBlock(in);
        case 3:
            return new ValueRecord(in);
        default:
            throw new InvalidDataDatabaseException("Unknown record type: " + type + " at " + (in.getFilePointer() - 1));
        }
    }

    public void writeTo(LazyRandomAccessFile out) throws IOException {
        out.writeByte(getType());
        out.writeInt(key.length);
        out.write(key);
        out.writeLong(previousPosition);
    }

    /**
     * Size of the record in the file; subclasses add their own part.
     */
    public int getSize() {
        return 1 + 4 + key.length + 8;
    }

    public byte[] getKey() {
        return key;
    }

    public boolean matchesKey(byte[] other) {
        return Arrays.equals(key, other);
    }

    public long getPreviousPosition() {
        return previousPosition;
    }

    public abstract byte getType();

    /**
     * False while a value is still being written.
     */
    public abstract boolean isComplete();

    public abstract byte[] getValue() throws BasicFileOperationDatabaseException, InvalidDataDatabaseException;

    public abstract byte[] read(int offset, int len) throws BasicFileOperationDatabaseException, InvalidDataDatabaseException;

    /**
     * Length of the value, -1 for a record without one.
     */
    public abstract int getLength();

    public abstract void loadValue() throws IOException, InvalidDataDatabaseException;

    /**
     * Counts this record in the statistics of the index header.
     */
    public abstract void updateHeader(IndexHeader header);
}
