/*
 * Stores one key's value as a flags byte, a length int, and the data split into checksummed blocks
 * of up to 65536 bytes. A record is either built in memory (with the data, or only its length, and
 * no file) or read from a file. A record read from a file reads only its header, and its data is
 * loaded later by getValue, or piece by piece by read and getBlock. writeBytes patches byte ranges
 * in place, and flushFlags rewrites just the flags byte, so the completeness flag can change after
 * the data is written.
 */
package com.lanladex.obfuscated;

import java.io.EOFException;
import java.io.IOException;

import quickbase.exception.BasicFileOperationDatabaseException;
import quickbase.exception.InvalidDataDatabaseException;

public class ValueRecord extends Record {

    private final LazyRandomAccessFile raf;

    private int dataLength;

    private byte flags;

    private byte[] data;

    /**
     * File position of the flags byte for a record read from a file. In-memory records hold -1,
     * which blockPosition asserts against.
     */
    private final long offset;

    public ValueRecord(byte[] key, byte[] data, long filePointer,
        boolean complete) {
        super(key, filePointer);

        this.data = data;
        dataLength = data.length;
        setCompleteFlag(complete);

        raf = null;
        offset = -1;
    }

    public ValueRecord(byte[] key, int dataLength, long filePointer) {
        super(key, filePointer);

        setCompleteFlag(false);

        data = null;
        this.dataLength = dataLength;

        raf = null;
        offset = -1;        
    }

    public ValueRecord(LazyRandomAccessFile raf) throws IOException,
        InvalidDataDatabaseException {
        super(raf);
        this.raf = raf;

        // Taken after the base Record has read its part, so it marks the flags byte read next.
        offset = raf.getFilePointer();

        flags = raf.readByte();
        dataLength = raf.readInt();
        if (dataLength < 0) {
            throw new InvalidDataDatabaseException("invalid length");
        }

        data = null;
        // we do however verify that the file contains of sufficient length
        long available = raf.length();
        // The data itself stays unread, but the file must hold dataLength more bytes after the
        // header, or EOFException is thrown.
        if (available < raf.getFilePointer() + dataLength) {
            throw new EOFException();
        }
    }

    @Override
    public void writeTo(LazyRandomAccessFile file) throws IOException {

        super.writeTo(file);

        file.writeByte(flags);
        file.writeInt(dataLength);

        long prePointer = file.getFilePointer();
        if (data == null) {
            // A length-only record reserves its space with zero-filled blocks. Example: dataLength
            // 100000 writes blocks of 65536 and 34464 bytes.
            byte[] empty = new byte[65536];
            for (int pos = 0; pos < dataLength; pos += empty.length) {
                int len = Math.min(65536, dataLength
                    - pos);
                ChecksumBlock block = new ChecksumBlock(empty, 0, len);
                block.writeTo(file);
            }
        }
        else {
            assert data.length == dataLength;
            ChecksumBlock.writeAll(file, data);
        }
        long postPointer = file.getFilePointer();
        assert (postPointer - prePointer) == ChecksumBlock.encodedSize(dataLength);
    }

    public ChecksumBlock getBlock(int index) throws IOException,
        InvalidDataDatabaseException {
        // index is a block number, not a byte index; chunkLengthAt gives that block's length, so
        // the last block may be shorter.
        long filePointer = blockPosition(index);
        raf.seek(filePointer);
        return new ChecksumBlock(raf, ChecksumBlock.chunkLengthAt(dataLength,
            index));
    }

    public void writeBytes(int index, byte[] bytes, int offset, int length)
        throws BasicFileOperationDatabaseException, InvalidDataDatabaseException {
        try {
            assert bytes.length >= offset + length;
            // The file pointer is restored in finally, so callers sharing raf keep their place.
            long reset = raf.getFilePointer();
            try {
                int bytesOffset = blockOffset(index);
                int checksumSize;

                // index is a byte index into the value. Example: index 70000 starts in block 1 at
                // offset 4464. That block is read, patched from that offset and rewritten;
                // following blocks that are fully covered are written whole.
                raf.seek(blockPosition(blockIndex(index)));
                
                while (length > 0) {

                    checksumSize = ChecksumBlock.chunkLength(getLength(),
                        index);
                    int len;
                    if (length >= checksumSize && bytesOffset <= 0) {
                        ChecksumBlock block = new ChecksumBlock(bytes, offset,
                            length);

                        len = block.writeTo(raf);
                    }
                    else {
                        long pos = raf.getFilePointer();
                        ChecksumBlock block = new ChecksumBlock(raf,
                            checksumSize);
                        raf.seek(pos);

                        len = block.writeRange(bytesOffset, bytes, offset,
                            length, raf);
                        bytesOffset = 0;
                    }
                    length -= len;
                    offset += len;
                    index += len;
                }
            }
            finally {
                raf.seek(reset);
            }
        }
        catch (IOException io) {
            throw new BasicFileOperationDatabaseException(io);
        }
    }

    @Override
    public byte[] read(int index, int size)
        throws BasicFileOperationDatabaseException, InvalidDataDatabaseException {

        try {
            assert isComplete();

            // Blocks run from the block of index to the block of index+size, and the first and
            // last are trimmed. When the end falls exactly on a block boundary, the last block is
            // the previous one, used in full. Example: index 0, size 65536 gives startBlock 0 and
            // lastBlock 1, changed to 0 with end offset 65536, so one whole block is copied.
            int blockOffset = blockOffset(index);
            int startBlock = blockIndex(index);
            int lastBlock = blockIndex(index + size);
            int bytesOffset = blockOffset(index + size); // actually the offset of the end

            if (bytesOffset == 0) {
                lastBlock--;
                bytesOffset = 65536;
            }

            int currentOffset = 0;
            byte[] result = new byte[size];
            for (int i = startBlock; i <= lastBlock; ++i) {

                byte[] blockData = getBlock(i).getData();
                int offset = 0;
                int len = blockData.length;
                if (i == startBlock) {
                    offset += blockOffset;
                    len -= offset;
                }
                if (i == lastBlock) {
                    len -= blockData.length - bytesOffset;
                }
                System.arraycopy(blockData, offset, result, currentOffset, len);
                currentOffset += len;
            }
            assert currentOffset == result.length;

            return result;
        }
        catch (OutOfMemoryError e) {
            // rethrow with the requested length in the message
            throw (OutOfMemoryError) new OutOfMemoryError(
                "OOM while reading entry of length " + size).initCause(e);
        }
        catch (IOException ioe) {
            throw new BasicFileOperationDatabaseException(ioe);
        }
    }

    private int blockIndex(int byteIndex) {
        return byteIndex / 65536;
    }

    private int blockOffset(int byteIndex) {
        return byteIndex % 65536;
    }

    private long blockPosition(int index) {
        assert offset >= 0;
        // Skips the 1 flags byte and 4 length bytes, then whole encoded blocks of 4 + 65536 + 4 =
        // 65544 bytes each. Example: block 2 starts at offset + 5 + 131088.
        return offset + 4 + 1 + index
            * (4 + 65536 + 4);
    }

    @Override
    public void updateHeader(IndexHeader indexHeader) {
        // Each value record counts as one added entry and one put. A record with a previous
        // position also counts as a replacement.
        indexHeader.addEntries += 1;
        indexHeader.puts += 1;
        if (getPreviousPosition() != -1) {
            indexHeader.replacedEntries += 1;
        }
    }

    @Override
    public byte[] getValue() throws BasicFileOperationDatabaseException,
        InvalidDataDatabaseException {
        if (data == null) {
            try {
                // Loaded on the first call and cached in data; later calls return the same array.
                loadValue();
            }
            catch (IOException e) {
                throw new BasicFileOperationDatabaseException(e);
            }
        }
        return data;
    }

    @Override
    public void loadValue() throws IOException,
        InvalidDataDatabaseException {
        long prePointer = raf.getFilePointer();
        try {
            // Blocks are read in sequence from block 0 until dataLength bytes are copied.
            // dataLength 0 gives an empty array without any block reads. The file pointer is
            // restored in finally.
            byte[] newData = new byte[dataLength];

            if (dataLength > 0) {
                int offset = 0;

                raf.seek(blockPosition(0));

                do {
                    ChecksumBlock block = new ChecksumBlock(raf, ChecksumBlock
                        .chunkLength(dataLength, offset));
                    byte[] blockData = block.getData();
                    int blockLength = blockData.length;
                    System.arraycopy(blockData, 0, newData, offset, blockLength);
                    offset += blockLength;
                } while (offset < dataLength);
            }
            data = newData;
        }
        finally {
            raf.seek(prePointer);
        }
    }

    @Override
    public int getSize() {
        return super.getSize()
            + 1 // flags
            + 4 // data length
            + ChecksumBlock.encodedSize(dataLength);
    }

    @Override
    public int getLength() {
        return dataLength;
    }

    @Override
    public byte getType() {
        return (byte) 0x03;
    }

    @Override
    public boolean isComplete() {
        // Bit 0x01 of flags is the completeness flag.
        return hasFlag(flags, (byte) 0x01);
    }

    public void setCompleteFlag(boolean complete) {
        flags = withFlag(flags, (byte) 0x01, complete);
    }

    public void flushFlags() throws BasicFileOperationDatabaseException {
        try {
            long filePointer = raf.getFilePointer();
            // Rewrites only the flags byte at offset, which needs a record read from a file.
            raf.seek(offset);
            raf.writeByte(flags);
            raf.seek(filePointer);
        }
        catch (IOException ioe) {
            throw new BasicFileOperationDatabaseException(ioe);
        }
    }

    public static boolean hasFlag(byte flags, byte flag) {
        // Every bit of flag must be set: for flag 0x03, flags 0x01 gives false.
        if ((flags & flag) == flag) {
            return true;
        }
        return false;
    }

    public static byte withFlag(byte flags, byte flag, boolean checked) {
        // The bit is toggled only when its state differs. Example: flags 0x00, flag 0x01, checked
        // true gives 0x01; checked false returns 0x00 unchanged.
        if (hasFlag(flags, flag) == checked) {
            return flags;
        }
        return (byte) (flags ^ flag);
    }
}
