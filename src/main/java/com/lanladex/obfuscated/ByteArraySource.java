/*
 * Serves one in-memory byte array as a DataSource, building each chunk on demand from the array by
 * index. That is why seek does nothing.
 */
package com.lanladex.obfuscated;

public class ByteArraySource extends DataSource {
    
    private byte[] data;
    
    public ByteArraySource(byte[] data) {
        this.data = data;
    }
    
    @Override
    public DataChunk readPacket(int chunkIndex, MessageHeader messageSource, int compressionAlgorithm) {
        // The start offset is chunkIndex times 1024, so chunk 2 starts at byte 2048 of the shared
        // array.
        return new DataChunk(data, chunkIndex * 1024, chunkIndex, messageSource, compressionAlgorithm);
    }

    @Override
    public void seek(int chunkIndex) {}

    @Override
    public int getPacketCount() {
        return DataChunk.chunkCount(data.length);
    }

    @Override
    public int getPacketSize() {
        return data.length;
    }
}
