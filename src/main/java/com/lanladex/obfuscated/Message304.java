/*
 * A serializable message with two optional fields, an int array and an array of byte arrays.
 * writeBody writes only the non-null fields, each with its own tag, and counts them into the
 * reserved count. readBody recognises the two values in its switch and passes every other entry to
 * addEntry.
 */
package com.lanladex.obfuscated;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class Message304 extends SerializableMessage {
   private int[] intValues;
   private byte[][] byteArrays;

   @Override
   public short getType() {
      return 304;
   }

   @Override
   public int readBody(ByteBuffer in) {
      int ofs = super.readBody(in);

      final byte expected = in.get();
      for (int i = 0; i < expected; i++) {
         int code = BinaryCodec.readEncodedShort(in);
         int len = in.getInt();
         int pos = in.position();

         switch (len) {
         case -1065043081: {
            // Each int needs 4 bytes, so a count of 10 with 30 bytes left is rejected, since 30 /
            // 4 is 7.
            final int iLen = checkCount(BinaryCodec.readPackedInt(in), 4, in);
            intValues = new int[iLen];
            for (int i2 = 0; i2 < iLen; i2++) {
               final int val = BinaryCodec.readIntPlain(in);
               intValues[i2] = val;
            }
            break;
         }
         case 3361042: {
            // Each inner array needs at least one byte for its length, so the outer count may not
            // exceed the bytes left.
            final int iLen = checkCount(BinaryCodec.readPackedInt(in), 1, in);
            byteArrays = new byte[iLen][];
            for (int i2 = 0; i2 < iLen; i2++) {
               final byte[] val = new byte[checkCount(BinaryCodec.readPackedInt(in), 1, in)];
               in.get(val);
               byteArrays[i2] = val;
            }
            break;

         }
         default:
            addEntry(in, code, len, ofs);
         }

         checkReadLength(in, pos, code, len);
      }

      return ofs + 1;
   }

   /**
    * Rejects a negative count or one that cannot fit at minBytesEach per item; the division rounds
    * down, so 9 bytes at 4 each allow 2.
    */
   private static int checkCount(int count, int minBytesEach, ByteBuffer in) {
      if (count < 0 || count > in.remaining() / minBytesEach)
         throw new BufferUnderflowException();
      return count;
   }

   @Override
   public int writeBody(ByteBuffer out) {
      int ofs = super.writeBody(out);

      byte remaining = 0;
      int addExpectedPos = reserveByte(out);
      if (intValues != null) {
         remaining++;
         int lengthPos = reserveLength(out, -1065043081);

         BinaryCodec.writePackedInt(intValues.length, out);
         for (int i : intValues)
            BinaryCodec.writeInt(i, out);

         patchLength(out, lengthPos);
      }
      if (byteArrays != null) {
         remaining++;
         int lengthPos = reserveLength(out, 3361042);

         BinaryCodec.writePackedInt(byteArrays.length, out);
         for (byte[] i : byteArrays) {
            BinaryCodec.writePackedInt(i.length, out);
            out.put(i);
         }

         patchLength(out, lengthPos);
      }
      writeEntries(out, remaining, addExpectedPos, ofs);

      return ofs + 1;
   }
}
