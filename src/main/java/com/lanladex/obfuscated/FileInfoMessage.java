/*
 * Type 2960 record that carries a file's name, source and target names, description, size,
 * modification time and sequence number as tagged attributes. readBody reads a count byte and
 * then, for each attribute, a length, an int tag and the value. Known tags fill fields and unknown
 * ones go to addEntry. writeBody always writes size, modification time and sequence number, and
 * writes the four strings only when they are non-null.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class FileInfoMessage extends FlaggedRecord {

  @Override
  public short getType() {
    return (short) 2960;
  }

  private long sequenceNumber;
  private String sourceName;
  private String targetName;
  private String fileName;
  private long lastModified;
  private long fileSize;
  private String description;

  @Override
  public int readBody(ByteBuffer in) {
    int minorVersion = super.readBody(in);
    // The attribute count is a single byte, and attributes may arrive in any order because each is
    // matched by its tag.
    final int numAttributes = in.get();
    for (int i = 0; i < numAttributes; i++) {
      int size = BinaryCodec.readEncodedShort(in);
      final int tag = in.getInt();
      final int pos = in.position();
      switch (tag) {
        case -1607727319:
          this.fileSize = BinaryCodec.readLong(in);
          break;
        case -905839116:
          this.sourceName = BinaryCodec.readUtf16String(in);
          break;
        case 111265:
          this.targetName = BinaryCodec.readUtf16String(in);
          break;
        case 111089:
          this.fileName = BinaryCodec.readUtf16String(in);
          break;
        case -1884274053:
          this.lastModified = BinaryCodec.readLong(in);
          break;
        case 1330420718:
          this.sequenceNumber = BinaryCodec.readLong(in);
          break;
        case 1857906748:
          this.description = BinaryCodec.readUtf16String(in);
          break;
        default:
          super.addEntry(in, size, tag, minorVersion);
      }
      // Runs for known and unknown tags alike, receiving the start position, declared size and tag
      // of the attribute just read.
      super.checkReadLength(in, pos, size, tag);
    }
    return minorVersion + 1;
  }

  @Override
  public int writeBody(ByteBuffer out) {
    int writePos = super.writeBody(out);
    byte numAttributes = 0;
    // The count byte is reserved first and filled in by writeEntries once the number of written
    // attributes is known.
    int countPos = super.reserveByte(out);
    numAttributes++;
    // Every attribute follows the same steps: reserve a length slot with its tag, write the value,
    // then patch the length.
    int posLength = super.reserveLength(out, -1607727319);
    BinaryCodec.writeLong(this.fileSize, out);
    super.patchLength(out, posLength);
    // Null strings are skipped and not counted, so the count ranges from 3 to 7; for example, with
    // only fileName set the count is 4.
    if (this.description != null) {
      numAttributes++;
      posLength = super.reserveLength(out, 1857906748);
      BinaryCodec.writeUtf16String(this.description, out);
      super.patchLength(out, posLength);
    }
    if (this.fileName != null) {
      numAttributes++;
      posLength = super.reserveLength(out, 111089);
      BinaryCodec.writeUtf16String(this.fileName, out);
      super.patchLength(out, posLength);
    }
    if (this.targetName != null) {
      numAttributes++;
      posLength = super.reserveLength(out, 111265);
      BinaryCodec.writeUtf16String(this.targetName, out);
      super.patchLength(out, posLength);
    }
    if (this.sourceName != null) {
      numAttributes++;
      posLength = super.reserveLength(out, -905839116);
      BinaryCodec.writeUtf16String(this.sourceName, out);
      super.patchLength(out, posLength);
    }
    numAttributes++;
    posLength = super.reserveLength(out, -1884274053);
    BinaryCodec.writeLong(this.lastModified, out);
    super.patchLength(out, posLength);
    numAttributes++;
    posLength = super.reserveLength(out, 1330420718);
    BinaryCodec.writeLong(this.sequenceNumber, out);
    super.patchLength(out, posLength);
    super.writeEntries(out, numAttributes, countPos, writePos);
    return writePos + 1;
  }

}
