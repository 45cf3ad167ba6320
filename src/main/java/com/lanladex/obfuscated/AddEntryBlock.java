package com.lanladex.obfuscated;

import java.io.IOException;

import quickbase.exception.BasicFileOperationDatabaseException;
import quickbase.exception.InvalidDataDatabaseException;

/**
 * Key-Value pair to be added to the database.
 * 
 * When read from a file, the value is loaded from the stream on demand.
 */
public class AddEntryBlock extends Record {
    /**
     * The value is either held in memory or read lazily from the stream at offset.
     */
    private byte[] value;
    private int length;
    private LazyRandomAccessFile stream;
    private long offset;
    
    /**
     * Used to add a new item to the database.
     * @param key
     * @param value
     */
    public AddEntryBlock(final byte[] key, final byte[] value, final long location) {
        super(key, location);
        this.value = value;
        this.length = value.length;
    }
    /**
     * Reads the record header and value length; the value stays in the stream.
     * @param stream data file positioned at the record
     */
    public AddEntryBlock(final LazyRandomAccessFile stream) throws IOException, InvalidDataDatabaseException {
        super(stream);
        this.length = stream.readInt();
        // Rejects negative lengths and lengths larger than the whole file, which guards against
        // allocating from corrupt data.
        if(this.length < 0 | this.length > stream.length()) {
            throw new InvalidDataDatabaseException("Invalid AddEntry length: " + length + ", " + stream.getFilePointer() + ", " + stream.length());
        }
        this.stream = stream;
        // Remembers where the value starts, so ranges can be read later without loading it all.
        this.offset = stream.getFilePointer();
    }
    
    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public void writeTo(final LazyRandomAccessFile writer) throws IOException {
        super.writeTo(writer);
        writer.writeInt(this.value.length);
        writer.write(this.value);
    }
    
    @Override
    public byte getType() {
        return 1;
    }

    @Override
    public byte[] read(int offset, int len) throws BasicFileOperationDatabaseException {
        try {
            // A full-range read loads and caches the value and returns that same array.
            if (offset == 0 && len == getLength()) {
                if (value == null) {
                    loadValue();
                }
                return value;
            }
            if (value == null) {
                byte[] read = new byte[len];
                // The stream position is saved and restored, so a sequential scan of the file is
                // not disturbed.
                long oldPos = stream.getFilePointer();
                stream.seek(this.offset + offset);
                stream.readFully(read);
                stream.seek(oldPos);
                return read;
            } else {
                byte[] data = new byte[len];
                System.arraycopy(value, offset, data, 0, len);
                return data;
            }
        } catch (IOException e) {
            throw new BasicFileOperationDatabaseException(e);
        }
    }

    @Override
    public byte[] getValue() throws BasicFileOperationDatabaseException {
        return read(0, this.length);
    }

	@Override
	public void updateHeader(IndexHeader header) {
		header.addEntries++;
		header.puts++;
		// A record that follows an earlier one for its hash slot replaces it.
		if (getPreviousPosition() != -1) header.replacedEntries++;
	} 

    @Override
    public int getSize() {
        // The 4 bytes are the int length written before the value.
        return super.getSize() + this.length + 4; // include length field 
    }

    @Override
    public int getLength() {
    	return this.length;
    }
    
    @Override
    public void loadValue() throws IOException {		
    	try {
    		this.value = new byte[this.length];
    		// Reads from the record's value offset; the stream position is restored unless it was
    		// already at the value, in which case it ends after the value as before.
    		long oldPos = this.stream.getFilePointer();
    		this.stream.seek(this.offset);
    		this.stream.readFully(this.value);
    		if (oldPos != this.offset) {
    			this.stream.seek(oldPos);
    		}
    	} catch (OutOfMemoryError e) {
    		// The new error includes the position and sizes, to show whether the length came from
    		// corrupt data.
    		throw new OutOfMemoryError(stream.getFilePointer() + ", " + stream.length() + ", " + this.length);
    	}

    }
}
