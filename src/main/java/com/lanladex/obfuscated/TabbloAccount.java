/*
 * Identity of type 40 for an account on an external web service. A single public name serves as
 * its identifier, prefix and name, and the identity is not persistent. The name is serialized as a
 * UTF-16 string after the base identity fields.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class TabbloAccount extends Identity {

   private String id;

   public TabbloAccount(String publicName) {
      this.id = publicName;
   }

   public TabbloAccount(ByteBuffer buffer) {
      super(buffer);
      this.id = BinaryCodec.readUtf16String(buffer);
   }

   @Override
   public String getDescription() {
      return "Tabblo";
   }

   @Override
   public String getIdentifier() {
      return this.id;
   }

   @Override
   public String getPrefix() {
      return this.id;
   }

   @Override
   public String getHint() {
      return "http://www.tabblo.com";
   }

   @Override
   public String getSuffix() {
      // Template address containing the placeholder that getExtra returns.
      return "http://www.tabblo.com/studio/person/YOUR_ID";
   }

   @Override
   public String getExtra() {
      return "YOUR_ID";
   }

   @Override
   public String getName() {
      return this.id;
   }

   @Override
   public byte getType() {
      return 40;
   }

   @Override
   public boolean isPersistent() {
      return false;
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);
      BinaryCodec.writeUtf16String(this.id, buffer);
   }
}
