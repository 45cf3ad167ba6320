/*
 * Carries two optional ElementStamp values, arrays of stamps and serialized elements, and an int
 * array in a tagged binary body. readBody loops over a count byte of fields, each with an encoded
 * length and an int id. It decodes known ids, passes others to addEntry, and checks the bytes used
 * with checkReadLength. writeBody writes only non-null fields, each array as a packed count
 * followed by its elements, and writeEntries fills in the reserved field count. Fields are matched
 * by id, so the write order need not follow the switch order.
 */
package com.lanladex.obfuscated;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Binary packet made of tagged fields holding file results and serialized elements.
 */
public class ElementSyncPacket extends SerializableMessage {

  public ElementSyncPacket() {}

  public ElementStamp header;

  public SerializedElement[] linksCr;

  public ElementStamp[] itemsPO;

  public SerializedElement[] childrenCr;

  public int[] flags;

  public ElementStamp footer;

  @Override
  public short getType() {
    return (short)0x5a1;
  }

  @Override
  public int readBody(ByteBuffer in) {
    int lengthPos = super.readBody(in);
    int fieldList = in.get();
    for (int upper = 0; upper < fieldList; upper++) {
      int dataLength = BinaryCodec.readEncodedShort(in);
      int dataId = in.getInt();
      // Start of the field's content, compared by checkReadLength with the position after
      // decoding.
      int contentPos = in.position();
      switch (dataId) {
        case -896505829: {
          header = ElementStamp.fromBytes(in);
          break;
        }
        case 3079842: {
          footer = ElementStamp.fromBytes(in);
          break;
        }
        case 541787416: {
          // Each array case checks its count through readElementCount before allocating.
          int numelements = readElementCount(in);
          linksCr = new SerializedElement[numelements];
          for (int i = 0; i < numelements; i++) {
            linksCr[i] = SerializedElement.fromBuffer(in);
          }
          break;
        }
        case -1130997562: {
          int numelements = readElementCount(in);
          itemsPO = new ElementStamp[numelements];
          for (int i = 0; i < numelements; i++) {
            itemsPO[i] = ElementStamp.fromBytes(in);
          }
          break;
        }
        case 1091836000: {
          int numelements = readElementCount(in);
          childrenCr = new SerializedElement[numelements];
          for (int i = 0; i < numelements; i++) {
            childrenCr[i] = SerializedElement.fromBuffer(in);
          }
          break;
        }
        case 111188: {
          int numelements = readElementCount(in);
          flags = new int[numelements];
          for (int i = 0; i < numelements; i++) {
            int value = BinaryCodec.readIntPlain(in);
            flags[i] = value;
          }
          break;
        }
        default: {
          // A field with an unrecognised id goes to addEntry with its declared length, id and the
          // body start.
          addEntry(in, dataLength, dataId, lengthPos);
          break;
        }
      }
      checkReadLength(in, contentPos, dataLength, dataId);
    }
    return lengthPos + 1;
  }

  private static int readElementCount(ByteBuffer in) {
    int count = BinaryCodec.readPackedInt(in);
    // Rejects negative counts and counts larger than the bytes left, so an array is never
    // allocated longer than the remaining buffer: a count of 5000 with 120 bytes remaining throws
    // BufferUnderflowException.
    if (count < 0 || count > in.remaining())
      throw new BufferUnderflowException();
    return count;
  }

  @Override
  public int writeBody(ByteBuffer out) {
    int entryHook = super.writeBody(out);
    int sizeHook;
    int fieldHook;
    byte numFields = 0;

    // Which fields are non-null is only known below, so one count byte is reserved here and
    // writeEntries writes it.
    sizeHook = reserveByte(out);

    if (footer != null) {
      numFields++;
      fieldHook = reserveLength(out, 3079842);
      footer.toBytes(out);
      patchLength(out, fieldHook);
    }
    if (linksCr != null) {
      numFields++;
      fieldHook = reserveLength(out, 541787416);
      // Each array is written as a packed length followed by its elements, the form
      // readElementCount and the read loops expect.
      BinaryCodec.writePackedInt(linksCr.length, out);
      for (SerializedElement elem : linksCr)
        elem.toBytes(out);
      patchLength(out, fieldHook);
    }
    if (itemsPO != null) {
      numFields++;
      fieldHook = reserveLength(out, -1130997562);
      BinaryCodec.writePackedInt(itemsPO.length, out);
      for (ElementStamp elem : itemsPO)
        elem.toBytes(out);
      patchLength(out, fieldHook);
    }
    if (flags != null) {
      numFields++;
      fieldHook = reserveLength(out, 111188);
      BinaryCodec.writePackedInt(flags.length, out);
      for (int elem : flags)
        BinaryCodec.writeInt(elem, out);
      patchLength(out, fieldHook);
    }
    if (childrenCr != null) {
      numFields++;
      fieldHook = reserveLength(out, 1091836000);
      BinaryCodec.writePackedInt(childrenCr.length, out);
      for (SerializedElement elem : childrenCr)
        elem.toBytes(out);
      patchLength(out, fieldHook);
    }
    if (header != null) {
      numFields++;
      fieldHook = reserveLength(out, -896505829);
      header.toBytes(out);
      patchLength(out, fieldHook);
    }

    writeEntries(out, numFields, sizeHook, entryHook);
    // Returns entryHook + 1, mirroring readBody's lengthPos + 1.
    return entryHook + 1;
  }
}
