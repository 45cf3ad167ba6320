/*
 * Holds an inclusive int range, serialized as message type 2852, and FULL_RANGE spans every int
 * value. writeBody writes each bound as a tagged entry whose length is patched in after the value.
 * readBody matches entries to fields by tag and passes any other tag to addEntry.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class MetaKeyRange
  extends SerializableMessage
{
  public static final MetaKeyRange FULL_RANGE = new MetaKeyRange(Integer.MIN_VALUE, Integer.MAX_VALUE);
  
  private int startInclusive;
  
  private int endInclusive;
  
  public MetaKeyRange(int startInclusive, int endInclusive)
  {
    this.startInclusive = startInclusive;
    this.endInclusive = endInclusive;
  }
  
  @Override
  public String toString() {
    return "MetaKeyRange[startInclusive=" + startInclusive + ", endInclusive=" + endInclusive + "]";
  }
  
  @Override
  public short getType()
  {
    return 2852;
  }
  
  public MetaKeyRange() {}
  
  @Override
  public int readBody(ByteBuffer buffer) { int length = super.readBody(buffer);
    byte count = buffer.get();
    
    for (byte index = 0; index < count; index = (byte)(index + 1)) {
      int tag = BinaryCodec.readEncodedShort(buffer);
      int i = buffer.getInt();
      int pos = buffer.position();
      // Matching is by tag, so order on the wire does not matter; for example, an entry tagged
      // -1850809430 sets startInclusive wherever it appears.
      switch (i) {
      case -1907681455: 
        endInclusive = BinaryCodec.readIntPlain(buffer);
        break;
      case -1850809430: 
        startInclusive = BinaryCodec.readIntPlain(buffer);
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
    // count is raised once per own field and reaches 2, which writeEntries receives along with the
    // reserved byte's position.
    count = (byte)(count + 1);
    
    // reserveLength leaves room for the entry length, and patchLength fills it in once the int has
    // been written.
    int lengthPos = reserveLength(buffer, -1907681455);
    BinaryCodec.writeInt(endInclusive, buffer);
    patchLength(buffer, lengthPos);
    
    
    count = (byte)(count + 1);
    
    lengthPos = reserveLength(buffer, -1850809430);
    BinaryCodec.writeInt(startInclusive, buffer);
    patchLength(buffer, lengthPos);
    
    
    writeEntries(buffer, count, pos, length);
    
    return length + 1;
  }
}
