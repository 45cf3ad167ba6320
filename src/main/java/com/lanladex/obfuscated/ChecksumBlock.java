package com.lanladex.obfuscated;

import java.io.IOException;
import java.util.zip.Adler32;

import quickbase.exception.InvalidDataDatabaseException;

/**
 * Checksummed block of data.
 * 
 * The data on disk is written in chunks of at most 65536 bytes, each
 * followed by its Adler32 checksum in 8 bytes.
 */
public class ChecksumBlock {

    /**
     * Each chunk holds at most 65536 bytes and is written with an 8-byte Adler32 checksum after
     * it.
     */
    private byte[] data;
    private int len;
    private long checksum;
    private int offset;
    
    /**
     * @param bytes source data
     * @param pos start of the chunk in bytes
     * @param len content length, limited to one chunk
     * @see #writeTo(LazyRandomAccessFile)
     */
    public ChecksumBlock(final byte[] bytes, final int pos, final int len) {
        this.data = bytes;
        this.offset = pos;
        // Longer inputs are cut to one chunk; writeAll steps through the rest.
        this.len = Math.min(len, 65536); // no more than chunk size on data 
        this.checksum = checksumOf(bytes, pos, this.len);
    }

    /**
     * Reads a chunk of the given length followed by its checksum and verifies it.
     * 
     * @param len data length to read
     */
    public ChecksumBlock(final LazyRandomAccessFile is, final int len) throws IOException, InvalidDataDatabaseException {
    	this.data = new byte[len];
    	this.offset = 0;
    	this.len = len;
        is.readFully(this.data);
        this.checksum = is.readLong();
        // An empty chunk skips verification, matching checksumOf, which returns 0 for an empty
        // array.
        verifyChecksum(this.data, this.checksum);
    }

    /**
     * Writes the data followed by its checksum.
     * 
     * @return the number of data bytes written
     */
    public int writeTo(LazyRandomAccessFile target) throws IOException {
        target.write(data, offset, len);
        target.writeLong(checksum);
        return len;
    }
    
	/**
     * Updates a range of the block and writes the whole block with its new checksum.
     * 
     * @param bytes2WriteStart position inside this block
     * @param movedDataBlock new data
     * @param fromOffset offset of new data
     * @param toOffset length of new data
     * @param target Target file
     * @return the number of bytes taken over
     * @throws IOException
     */
    public int writeRange(final int bytes2WriteStart, final byte[] movedDataBlock, 
            final int fromOffset, int toOffset, final LazyRandomAccessFile target) throws IOException {
    	assert this.data != null;
    	assert fromOffset != -1;
    	// A range may go past a short block's end only when the block is a full 65536-byte chunk.
    	assert this.data.length == 65536 || (bytes2WriteStart + toOffset) <= this.data.length;
    	
        // A full-length replacement takes over the caller's array without copying it, so the
        // caller must not modify that array afterwards.
        if (bytes2WriteStart == 0 && toOffset == this.len) {
          // replace whole block
          this.data = movedDataBlock;
          this.offset = fromOffset;
        } else {
          // The copy is cut at the end of the block; the caller writes the leftover bytes into the
          // next chunk.
          toOffset = Math.min(toOffset, this.data.length - bytes2WriteStart);
          // partial/split update
          System.arraycopy(movedDataBlock, fromOffset, data, bytes2WriteStart, toOffset);
        }
        // The checksum covers only len bytes from offset, so the stored length never changes here.
        this.checksum = checksumOf(data, offset, this.len);
        writeTo(target);
        return toOffset;
    }
    
    /**
     * Write all data into chunks to the target.
     * 
     * @param target
     * @param unchecksummed
     * @throws IOException 
     */
    public static void writeAll(final LazyRandomAccessFile target, final byte[] unchecksummed) throws IOException {
        // split chunks
        for(int pos = 0; pos < unchecksummed.length; pos += 65536) {
            // Passing the remaining length lets the constructor cut it to 65536. Example: 70000
            // bytes become chunks of 65536 and 4464.
            new ChecksumBlock(unchecksummed, pos, unchecksummed.length - pos).writeTo(target);
        }        
    }
    
    /**
     * Calculate the size of a value and its corresponding checksum part.
     * @param valueLen
     * @return the encoded size in bytes
     */
    public static int encodedSize(int valueLen) {
        // Example: valueLen 70000 gives 65544 + (4464 + 8) = 70016 bytes.
        int chunkSize = 65536 + 8;
        int fullChunks = valueLen / 65536;
        return fullChunks * chunkSize + // full, aligned chunks
                (valueLen % 65536 > 0 ? (valueLen % 65536) + 8 : 0); // last chunk not completely filled
    }

    public static void verifyChecksum(final byte[] data, long chkSum) throws InvalidDataDatabaseException {
    	if(data.length > 0) {
        Adler32 digest = new Adler32();
        digest.update(data);
        if(digest.getValue() != chkSum) {
            throw new InvalidDataDatabaseException("Checksum failed");
        }
    	}
    }

    public static long checksumOf(final byte[] data, final int pos, final int len) {
    	// Checks the whole array, not the range, for emptiness.
    	if(data.length == 0) {
    		return 0;
    	}
        Adler32 digest = new Adler32();
        digest.update(data, pos, len);
        return digest.getValue();
    }
    
    public byte[] getData() {
        return data;
    }

    public static int chunkLength(final int dataLen, final int offset) {
        assert offset <= dataLen && offset >= 0 : dataLen + "," + offset;
        // Offset is a byte position within the value, mapped to the chunk that contains it.
        return chunkLengthAt(dataLen, offset / 65536);
    }
    
    public static int chunkLengthAt(final int dataLen, final int chunk) {
        // Example: dataLen 70000, chunk 1 gives 4464; the last chunk is the only short one.
        return Math.min(dataLen - (chunk * 65536), 65536);
    }
}
