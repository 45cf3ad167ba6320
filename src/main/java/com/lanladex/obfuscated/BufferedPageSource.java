/*
 * Serves packets for a source where packet 0 is the held buffer and packet n is the nth 1024-byte
 * slice of the byte source.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.nio.ByteBuffer;

public class BufferedPageSource extends DataSource {
  private ByteBuffer buffer;
  private ByteSource source;

  public BufferedPageSource(ByteBuffer buffer, ByteSource source) {
    this.buffer=buffer;
    this.source=source;
  }

  /**
   * readPacket works out every position from its offset, so no position is kept here.
   */
  @Override
  public void seek(int location) {}

  @Override
  public DataChunk readPacket(int offset, MessageHeader ci, int length) throws IOException {
  	if (offset==0) {
  		return new DataChunk(buffer,offset,ci,length);
  	} else {
      // For offset 3 this starts at 2048; with a 2500-byte source the length is min(452, 1024) =
      // 452.
      int b=(offset-1) * 1024;
    	int l=Math.min(source.getSize() - b,1024);
      return new DataChunk(source.readBuffer(b,l),offset,ci,length);  		
  	}
  }

  @Override
  public int getPacketCount() {
    // Adds one for packet 0, the held buffer.
    return DataChunk.chunkCount(source.getSize()) + 1;
  }

  @Override
  public int getPacketSize() {
    return source.getSize();
  }
}
