/*
 * Reads and writes a record with three optional strings stored as tagged entries after the
 * parent's body. Each entry is a version, an int tag and a length-checked UTF-16 payload. Unknown
 * tags are handed to addEntry on read, and writeEntries finishes the count on write.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class TaggedRecord extends FlaggedRecord {

  private String comment;
  private String reason;
  private String trigger;

  @Override
  public short getType() {
    return (short) 0xb88;
  }

  @Override
  public int readBody(ByteBuffer bb) {
    int startPos = super.readBody(bb);
    // The count is a single signed byte.
    int entryCnt = bb.get();
    for (int ii = 0; ii < entryCnt; ii++) {
      int version = BinaryCodec.readEncodedShort(bb);
      int tag = bb.getInt();
      int pos = bb.position();
      switch (tag) {
        case -1209600911: comment = BinaryCodec.readUtf16String(bb); break;
        case 1585672629: reason = BinaryCodec.readUtf16String(bb); break;
        case 2080212778: trigger = BinaryCodec.readUtf16String(bb); break;
        default: addEntry( bb,version,tag,startPos );
      }
      // Each entry is checked against the length recorded for it, starting from the position just
      // after its tag.
      checkReadLength(bb,pos,version,tag);
    }
    return startPos + 1;
  }

  @Override
  public int writeBody(ByteBuffer bb) {
    int startPos = super.writeBody(bb);
    byte entryCnt = 0;
    // The count byte is reserved first and filled in by writeEntries, since the number of entries
    // is known only after the null checks.
    int entryCntPos = reserveByte(bb);
    if (comment != null) {
      ++entryCnt;
      // A length slot is reserved with each entry's tag and patched once the string has been
      // written.
      int entryLengthPos = reserveLength(bb,-1209600911);
      BinaryCodec.writeUtf16String(comment,bb);
      patchLength(bb,entryLengthPos);
    }
    if (reason != null) {
      ++entryCnt;
      int entryLengthPos = reserveLength(bb,1585672629);
      BinaryCodec.writeUtf16String(reason,bb);
      patchLength(bb,entryLengthPos);
    }
    if (trigger != null) {
      ++entryCnt;
      int entryLengthPos = reserveLength(bb,2080212778);
      BinaryCodec.writeUtf16String(trigger,bb);
      patchLength(bb,entryLengthPos);
    }
    writeEntries(bb,entryCnt,entryCntPos,startPos);
    return startPos + 1;
  }

}
