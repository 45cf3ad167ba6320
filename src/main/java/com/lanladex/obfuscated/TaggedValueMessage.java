/*
 * Record of type 0xB5E that adds a label and a timestamp as tagged fields after the superclass
 * body: a count byte, then for each field a length, an int tag and the value. Fields with unknown
 * tags are passed to addEntry, and the label is written only when it is non-null.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class TaggedValueMessage extends FlaggedRecord {
  private long timestamp;
  private String label;

  @Override
  public short getType() {
    return 0xB5E;
  }
  
  @Override
  public int readBody(ByteBuffer b) {
    int next = super.readBody(b);
    byte fieldCount = b.get();
    for (int i = 0; i < fieldCount; i++) {
      int len = BinaryCodec.readEncodedShort(b);
      int type = b.getInt();
      int child = b.position();
      switch (type) {
      case 624436518:
        label = BinaryCodec.readUtf16String(b);
        break;
      case 1330420718:
        timestamp = BinaryCodec.readLong(b);
        break;
      default:
        addEntry(b, len, type, next);
        break;
      }
      // Runs for every field, known or not, with the position where its value starts and the
      // length it declared.
      checkReadLength(b, child, len, type);
    }
    return next + 1;
  }

  @Override
  public int writeBody(ByteBuffer b) {
    int val = super.writeBody(b);
    byte fieldCount = 0;
    int pos = reserveByte(b);
    if (label != null) {
      fieldCount++;
      int startPos = reserveLength(b, 624436518);
      BinaryCodec.writeUtf16String(label, b);
      patchLength(b, startPos);
    }
    fieldCount++;
    int startPos = reserveLength(b, 1330420718);
    BinaryCodec.writeLong(timestamp, b);
    patchLength(b, startPos);
    writeEntries(b, fieldCount, pos, val);
    return val + 1;
  }
}
