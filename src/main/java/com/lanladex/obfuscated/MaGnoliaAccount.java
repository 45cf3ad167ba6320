/*
 * Identity whose single id string serves as its identifier, prefix and name, while description,
 * hint, suffix and extra are fixed strings. It is serialized as the superclass fields followed by
 * the id in UTF-16, reports type 23 and is not persistent.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class MaGnoliaAccount extends Identity {

   private String id;

   public MaGnoliaAccount(String id) {
      super();
      this.id = id;
   }

   public MaGnoliaAccount(ByteBuffer in) {
      super(in);
      // Reads the id after the superclass fields, in the same order toBytes writes them.
      this.id = BinaryCodec.readUtf16String(in);
   }

   public String getDescription() {
      return "Ma.gnolia"; //$NON-NLS-1$
   }

   public String getIdentifier() {
      return id;
   }

   public String getPrefix() {
      return id;
   }

   public String getHint() {
      return "http://ma.gnolia.com";
   }

   public String getSuffix() {
      return "http://ma.gnolia.com/people/YOUR_ID";
   }

   public String getExtra() {
      return "YOUR_ID";
   }

   public String getName() {
      return id;
   }

   public byte getType() {
      return 23;
   }

   public boolean isPersistent() {
      return false;
   }

   /* (non-Javadoc)
    * @see com.lanladex.obfuscated.Identity#toBytes(java.nio.ByteBuffer)
    */
   public void toBytes(ByteBuffer out) {
      super.toBytes(out);
      BinaryCodec.writeUtf16String(id, out);
   }

}
