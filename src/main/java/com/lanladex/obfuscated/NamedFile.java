/*
 * Adds a display name to a local file source; the name overrides getName and is stored in the
 * binary form as an optional tagged field. Reading walks fieldCount entries, each made of a
 * length, a type key and a body. The name key is read as UTF-16 text, any other key is kept
 * through addEntry, and checkReadLength checks each body against its declared length.
 */
package com.lanladex.obfuscated;

import java.io.File;
import java.nio.ByteBuffer;

public class NamedFile extends LocalFileSource {
  private String name;

  public NamedFile(File file, String name) {
    super(file);
    this.name = name;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public short getType() {
    return 1124;
  }

  public NamedFile() {
    super();
  }

  @Override
  public int readBody(ByteBuffer buffer) {
    int newoffset = super.readBody(buffer);
    final byte fieldCount = buffer.get();
    for (int i = 0; i < fieldCount; i++) {
      int absFieldLength = BinaryCodec.readEncodedShort(buffer);
      int absFieldType = buffer.getInt();
      int fieldStart = buffer.position();
      switch (absFieldType) {
      // The field key is the hash code of the field name, so writeBody must use the same value.
      case 3373707:
        // "name".hashCode()
        this.name = BinaryCodec.readUtf16String(buffer);
        break;
      default:
        addEntry(buffer, absFieldLength, absFieldType, newoffset);
        break;
      }
      checkReadLength(buffer, fieldStart, absFieldLength, absFieldType);
    }

    return newoffset + 1;
  }

  @Override
  public int writeBody(ByteBuffer buffer) {
    int newoffset = super.writeBody(buffer);
    int fieldCount = 0;
    int fieldStart;
    int fieldLengthPos = reserveByte(buffer);

    // A null name writes no field, so the count stays 0 and a later read leaves name unset.
    if (this.name != null) {
      fieldCount++;
      fieldStart = reserveLength(buffer, 3373707);
      BinaryCodec.writeUtf16String(this.name, buffer);
      patchLength(buffer, fieldStart);
    }

    // write field count and field length
    writeEntries(buffer, (byte) fieldCount, fieldLengthPos, newoffset);
    return newoffset + 1;
  }
}
