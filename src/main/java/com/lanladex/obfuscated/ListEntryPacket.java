/*
 * Transaction of type 210 with no fields of its own. Each record read is passed to addEntry, and
 * writing passes a field count of zero to writeEntries. Running it resets the FolderElement given
 * as the first argument.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ListEntryPacket extends AbstractTransaction
{

   @Override
   protected void runSteps(ElementBranch args)
   {
      // A first argument of any other type makes the cast throw ClassCastException.
      final FolderElement creds = (FolderElement) args.getArguments()[0];
      creds.resetState();
   }

   @Override
   public short getType()
   {
      return 210;
   }

   @Override
   public int readBody(ByteBuffer bufin)
   {
      final int pos = super.readBody(bufin);
      // The record count is one byte read as signed, so a value above 127 comes out negative and
      // the loop does not run.
      final int numRecords = bufin.get();
      for (int i = 0; i < numRecords; i++)
      {
         final int elemlen = BinaryCodec.readEncodedShort(bufin);
         final int elemid = bufin.getInt();
         final int mark =  bufin.position() ;
         addEntry(bufin, elemlen, elemid, pos);
         checkReadLength(bufin, mark, elemlen, elemid);
      }

      return pos + 1;
   }

   @Override
   public int writeBody(ByteBuffer bufout)
   {
      final int pos = super.writeBody(bufout);
      final int countpos = reserveByte(bufout);

      writeEntries(bufout, (byte) 0, countpos, pos);
      return pos + 1;
   }

}
