/*
 * Record of type 2961 carrying six numeric fields, each stored as a length-framed record keyed by
 * a fixed integer id. readBody switches on the id, so fields may arrive in any order, and unknown
 * ids go to addEntry. writeBody frames each field with reserveLength and patchLength, then tells
 * writeEntries how many it wrote.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class MetadataPacket2 extends FlaggedRecord
{

   private long revision;

   private long length;

   private long lastUpdated;

   private long version;

   private long created;

   private int flags;

   @Override
   public short getType()
   {
      return 2961;
   }

   @Override
   public int readBody(ByteBuffer bufin)
   {
      int pos = super.readBody(bufin);
      final int numRecords = bufin.get();
      for (int i = 0; i < numRecords; i++)
      {
         final int elemlen = BinaryCodec.readEncodedShort(bufin);
         final int elemid = bufin.getInt();
         // mark is where the body starts; checkReadLength compares it and elemlen with the
         // position reached after the case.
         final int mark=bufin.position();
         switch (elemid)
         {

            case -1310336393:
               revision = BinaryCodec.readLong(bufin);
               break;

            case 1649733957:
               lastUpdated = BinaryCodec.readLong(bufin);

               break;
            case 3599293:
               version = BinaryCodec.readLong(bufin);
               break;
            case 1330420718:
               created = BinaryCodec.readLong(bufin);
               break;
            case 110549828:
               length = BinaryCodec.readLong(bufin);
               break;
            case 104993457:
              flags = BinaryCodec.readIntPlain(bufin);
               break;
            // Unknown ids are not dropped; addEntry receives the record with its length and id.
            default:
               addEntry(bufin, elemlen, elemid, pos);
         }
         checkReadLength(bufin, mark, elemlen, elemid);

      }

      return pos + 1;
   }

   @Override
   public int writeBody(ByteBuffer bufout)
   {
      final int pos = super.writeBody(bufout);
      final int countpos = reserveByte(bufout);
      int count = 0;
      // The write order differs from the order of the cases in readBody, which does not matter
      // because the reader matches fields by id.
      int tmp = reserveLength(bufout, -1310336393);
      BinaryCodec.writeLong(revision, bufout);
      count++;
      patchLength(bufout, tmp);

      tmp = reserveLength(bufout, 1649733957);
      BinaryCodec.writeLong(lastUpdated, bufout);
      count++;
      patchLength(bufout, tmp);

      tmp = reserveLength(bufout, 104993457);
      BinaryCodec.writeInt(flags, bufout);
      count++;
      patchLength(bufout, tmp);

      tmp = reserveLength(bufout, 110549828);
      BinaryCodec.writeLong(length, bufout);
      count++;
      patchLength(bufout, tmp);

      tmp = reserveLength(bufout, 3599293);
      BinaryCodec.writeLong(version, bufout);
      count++;
      patchLength(bufout, tmp);

      tmp = reserveLength(bufout, 1330420718);
      BinaryCodec.writeLong(created, bufout);
      count++;
      patchLength(bufout, tmp);
      // count is 6 here, one for each field written above.
      writeEntries(bufout, (byte) count, countpos, pos);
      return pos + 1;
   }

}
