/*
 * Record of type 2921 holding a modified time and a created time, stored as tagged fields after
 * the base record's body. Each field carries a length and a tag. On reading, unrecognised tags go
 * to addEntry and every field's length is checked. Both readBody and writeBody return the base
 * version plus one.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class FileTimesMetadata extends FlaggedRecord {
   private long modifiedTime;
   private long createdTime;


   @Override
   public short getType() {
      return 2921;
   }

   @Override
   public int readBody(ByteBuffer buffer) {
      int version = super.readBody(buffer);

      // Field count; each field that follows is an encoded length, an int tag, then its payload.
      int n = buffer.get();

      for(int i = 0; i < n; ++i) {
         int size = BinaryCodec.readEncodedShort(buffer);
         int tag = buffer.getInt();
         int pos = buffer.position();
         switch(tag) {
         case 506342240:
            this.modifiedTime = BinaryCodec.readLong(buffer);
            break;
         case -147152236:
            this.createdTime = BinaryCodec.readLong(buffer);
            break;
         default:
            this.addEntry(buffer, size, tag, version);
         }

         this.checkReadLength(buffer, pos, size, tag);
      }

      return version + 1;
   }

   @Override
   public int writeBody(ByteBuffer buffer) {
      int version = super.writeBody(buffer);
      byte n = 0;
      // The count byte is reserved here; its position and the count n, 2 by the time it is used,
      // are passed to writeEntries.
      int countPos = this.reserveByte(buffer);
      n = (byte)(n + 1);
      int len = this.reserveLength(buffer, 506342240);
      BinaryCodec.writeLong(this.modifiedTime, buffer);
      this.patchLength(buffer, len);
      n = (byte)(n + 1);
      len = this.reserveLength(buffer, -147152236);
      BinaryCodec.writeLong(this.createdTime, buffer);
      this.patchLength(buffer, len);
      this.writeEntries(buffer, n, countPos, version);
      return version + 1;
   }
}
