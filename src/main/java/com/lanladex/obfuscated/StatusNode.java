/*
 * Future completed with the VersionedFileName from a remote event; it also keeps the event's
 * status, add value, hash and original name.
 */
package com.lanladex.obfuscated;

public class StatusNode extends FutureResult implements RemoteEventListener
{

   private int status;
   private long add;
   private String hash;
   private String originalName;

   public void onRemoteEvent(int status,
         final long add, final VersionedFileName key, final String hash, final String originalName)
   {
      // The fields are set before complete, so a caller woken by get already sees them.
      this.status = status;
      this.add = add;
      this.hash = hash;
      this.originalName=originalName;
      super.complete(key);
   }
   

   public String getOriginalName()
   {
      // to make sure we have the originalname set
      this.get();
      return this.originalName;
   }
}
