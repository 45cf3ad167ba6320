/*
 * Binary record extending FlaggedRecord with timestamps, sizes and a position and dimensions,
 * stored as a counted list of tagged, length-prefixed entries. Both readBody and writeBody let the
 * base class handle its part first. Then comes one count byte, and for each entry an encoded
 * length and an int field id. Reading dispatches on the id and hands unknown ids to addEntry.
 * Writing emits all ten known fields and passes the count to writeEntries.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class MetaRecord extends FlaggedRecord {
  private long accessTime;
  private long createdTime;
  private long modifiedTime;
  private long size;
  private long sizeOnDisk;
  private int width;
  private int height;
  private long lastUsed;
  private int left;
  private int top;

  public MetaRecord() {
  }
  
  public int readBody(ByteBuffer buf) {
    int offset = super.readBody(buf);
    // The count is read as a signed byte, so a stored value above 127 comes back negative and the
    // loop body does not run.
    int count = buf.get();
    for(int i = 0; i < count; i++) {
      int entryLength = BinaryCodec.readEncodedShort(buf);
      int fieldId = buf.getInt();
      // Position just after the id, before the value; checkReadLength gets it with entryLength
      // once the field is read.
      int endOffset = buf.position();
      switch(fieldId) {
      case 1100308895: modifiedTime = BinaryCodec.readLong(buf); break;
      case -1370854728: size = BinaryCodec.readLong(buf); break;
      case 104993457: width = BinaryCodec.readIntPlain(buf); break;
      case -357026715: left = BinaryCodec.readIntPlain(buf); break;
      case 881603830: height = BinaryCodec.readIntPlain(buf); break;
      case -525606628: lastUsed = BinaryCodec.readLong(buf); break;
      case 925105645: sizeOnDisk = BinaryCodec.readLong(buf); break;
      case -723010825: top = BinaryCodec.readIntPlain(buf); break;
      case -744424058: createdTime = BinaryCodec.readLong(buf); break;
      case 509756081: accessTime = BinaryCodec.readLong(buf); break;
      default: addEntry(buf, entryLength, fieldId, offset); break;
      }
      checkReadLength(buf, endOffset, entryLength, fieldId);
    }
    // Returns the base offset plus one, the same value writeBody returns.
    return offset + 1;
  }

  public int writeBody(ByteBuffer buf) {
    int offset = super.writeBody(buf);
    int lengthPos;
    byte segmentCount = 0;
    // Reserves the count byte before any entry. writeEntries later gets its position together with
    // segmentCount, which is 10 by then.
    int entryStart = reserveByte(buf);
    // Every field uses the same three steps: reserve a length slot tagged with the id, write the
    // value, then patch the slot. The ids match those readBody dispatches on.
    lengthPos = reserveLength(buf, 1100308895);
    BinaryCodec.writeLong(modifiedTime, buf);
    patchLength(buf, lengthPos);
    segmentCount++;
    lengthPos = reserveLength(buf, -1370854728);
    BinaryCodec.writeLong(size, buf);
    patchLength(buf, lengthPos);
    segmentCount++;
    lengthPos = reserveLength(buf, 104993457);
    BinaryCodec.writeInt(width, buf);
    patchLength(buf, lengthPos);
    segmentCount++;
    lengthPos = reserveLength(buf, -357026715);
    BinaryCodec.writeInt(left, buf);
    patchLength(buf, lengthPos);
    segmentCount++;
    lengthPos = reserveLength(buf, 881603830);
    BinaryCodec.writeInt(height, buf);
    patchLength(buf, lengthPos);
    segmentCount++;
    lengthPos = reserveLength(buf, -525606628);
    BinaryCodec.writeLong(lastUsed, buf);
    patchLength(buf, lengthPos);
    segmentCount++;
    lengthPos = reserveLength(buf, 925105645);
    BinaryCodec.writeLong(sizeOnDisk, buf);
    patchLength(buf, lengthPos);
    segmentCount++;
    lengthPos = reserveLength(buf, -723010825);
    BinaryCodec.writeInt(top, buf);
    patchLength(buf, lengthPos);
    segmentCount++;
    lengthPos = reserveLength(buf, -744424058);
    BinaryCodec.writeLong(createdTime, buf);
    patchLength(buf, lengthPos);
    segmentCount++;
    lengthPos = reserveLength(buf, 509756081);
    BinaryCodec.writeLong(accessTime, buf);
    patchLength(buf, lengthPos);
    segmentCount++;
    writeEntries(buf, segmentCount, entryStart, offset);
    return offset + 1;
  }

  public short getType() {
    return (short) 2948;
  }

}
