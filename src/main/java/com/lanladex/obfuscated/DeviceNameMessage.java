/*
 * Carries a VersionedFileName as a sequenced message of type 49 and passes it to an EventHandler2
 * when processed. The superclass fields are written first, then a presence byte, then the name
 * through its own toBytes; reading follows the same order through VersionedFileName.fromBuffer.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class DeviceNameMessage
   extends SequencedMessage
{
   private VersionedFileName deviceName;

   public DeviceNameMessage(VersionedFileName value)
   {
      this.deviceName = value;
   }

   @Override
   public void process(Object dd)
   {
      ((EventHandler2) dd).handle(deviceName);
   }

   @Override
   public byte getType()
   {
      return 49;
   }

   public DeviceNameMessage(ByteBuffer in)
   {
      super(in);
      assert in != null;
      // A zero flag means no name was written, so the field stays null.
      if (in.get() == 0)
         deviceName = null;
      else
         deviceName = (VersionedFileName.fromBuffer(in));
   }

   @Override
   public void toBytes(ByteBuffer out)
   {
      super.toBytes(out);
      assert out != null;
      if (deviceName == null)
         out.put((byte) 0);
      else
      {
         out.put((byte) 1);
         deviceName.toBytes(out);
      }
   }

   @Override
   public String toString()
   {
      String result = super.toString();
      result = result + (new StringBuilder("\t\tdevicename0: ")).append(deviceName).append("\n").toString();
      return result;
   }
}
