/*
 * Reads and writes a message body made of the superclass body followed by a count byte and that
 * many tagged fields, each framed by an encoded length and an int tag. Three tags fill the
 * ReferencedMessage array and the two ElementKey values. readBody hands any other tag to addEntry,
 * so that field is kept. writeBody emits only the non-null fields, then writeEntries records how
 * many were written at the reserved count position.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class AclMessage extends SerializableMessage
{
  private ReferencedMessage[] entries6;
  private ElementKey elementKey;
  private ElementKey parentKey;

  @Override
  public short getType()
  {
    return 201;
  }

  @Override
  public int readBody(ByteBuffer buffer)
  {
    int base = super.readBody(buffer);
    for (int remaining = buffer.get(); remaining > 0; remaining--)
    {
      int length = BinaryCodec.readEncodedShort(buffer);
      int tag = buffer.getInt();
      int start = buffer.position();
      switch (tag)
      {
      case 3361042:
        int count = BinaryCodec.readPackedInt(buffer);
        // A negative count, or one above the bytes left, is rejected before the array is
        // allocated, so a corrupt count cannot request a huge array.
        if (count < 0 || count > buffer.remaining()) {
          throw new BufferUnderflowException();
        }
        this.entries6 = new ReferencedMessage[count];
        for (int index = 0; index < count; index++) {
          ReferencedMessage entry = ReferencedMessage.fromBuffer(buffer);
          this.entries6[index] = entry;
        }
        break;
      case 1663128236:
        this.elementKey = ElementKey.createFromData(buffer);
        break;
      case 1380082205:
        this.parentKey = ElementKey.createFromData(buffer);
        break;
      default:
        addEntry(buffer, length, tag, base);
      }

      // Runs after every field, known or not, with that field's start position and declared
      // length.
      checkReadLength(buffer, start, length, tag);
    }

    return ++base;
  }

  @Override
  public int writeBody(ByteBuffer buffer)
  {
    int base = super.writeBody(buffer);
    byte fieldCount = 0;
    // The field count is not known yet, so one byte is reserved here and filled in later by
    // writeEntries.
    int countPosition = reserveByte(buffer);
    int lengthPosition;
    if (this.entries6 != null)
    {
      fieldCount++;
      lengthPosition = reserveLength(buffer, 3361042);
      BinaryCodec.writePackedInt(this.entries6.length, buffer);
      ReferencedMessage[] entries = this.entries6;
      int count = entries.length;
      for (int index = 0; index < count; index++)
      {
        ReferencedMessage entry = entries[index];
        entry.toBytes(buffer);
      }
      patchLength(buffer, lengthPosition);
    }
    if (this.elementKey != null)
    {
      fieldCount++;
      lengthPosition = reserveLength(buffer, 1663128236);
      this.elementKey.toBytes(buffer);
      patchLength(buffer, lengthPosition);
    }
    if (this.parentKey != null)
    {
      fieldCount++;
      lengthPosition = reserveLength(buffer, 1380082205);
      this.parentKey.toBytes(buffer);
      patchLength(buffer, lengthPosition);
    }
    writeEntries(buffer, fieldCount, countPosition, base);
    return ++base;
  }
}
