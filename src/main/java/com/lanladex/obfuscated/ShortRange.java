package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * A range of partitioning keys, both bounds inclusive. Messages about the range are routed by its
 * first key.
 */
public class ShortRange
  extends SerializableMessage
  implements PartitioningKeyHolder
{
  private short startInclusive;
  
  private short endInclusive;
  
  public ShortRange() {}
  
  public short getPartitioningKey() {
    return startInclusive;
  }
  
  @Override
  public String toString() {
    return "ShortRange[startInclusive=" + startInclusive + ", endInclusive=" + endInclusive + "]";
  }
  
  @Override
  public short getType()
  {
    return 2851;
  }
  
  @Override
  public int readBody(ByteBuffer buffer) { int length = super.readBody(buffer);
    // The count is a signed byte, so at most 127 entries are read.
    byte count = buffer.get();
    
    for (byte index = 0; index < count; index = (byte)(index + 1)) {
      int tag = BinaryCodec.readEncodedShort(buffer);
      int i = buffer.getInt();
      int pos = buffer.position();
      // The id selects which bound is read; any other id is handed to addEntry.
      switch (i) {
      case -1907681455: 
        endInclusive = BinaryCodec.readShort(buffer);
        break;
      case -1850809430: 
        startInclusive = BinaryCodec.readShort(buffer);
        break;
      default: 
        addEntry(buffer, tag, i, length);
      }
      checkReadLength(buffer, pos, tag, i);
    }
    return length + 1;
  }
  
  @Override
  public int writeBody(ByteBuffer buffer) {
    int length = super.writeBody(buffer);
    
    byte count = 0;
    int pos = reserveByte(buffer);
    count = (byte)(count + 1);
    
    int lengthPos = reserveLength(buffer, -1907681455);
    BinaryCodec.writeShort(endInclusive, buffer);
    patchLength(buffer, lengthPos);
    
    count = (byte)(count + 1);
    
    lengthPos = reserveLength(buffer, -1850809430);
    BinaryCodec.writeShort(startInclusive, buffer);
    patchLength(buffer, lengthPos);
    
    writeEntries(buffer, count, pos, length);
    
    // The extra 1 is the count byte.
    return length + 1;
  }
}
