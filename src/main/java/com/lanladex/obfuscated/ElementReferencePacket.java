/*
 * Payload of type 2 carrying an optional element key and an int index, read and written after the
 * base payload's own fields. The key is preceded by a presence byte. Items given to setItems are
 * held in the entries field.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class ElementReferencePacket extends AbstractPayload implements ItemListListener {
   private ElementKey elementKey;
   private int index;
   private ActionArrayElement entries;


   @Override
   public byte getType() {
      return 2;
   }

   @Override
   public final boolean needsReplicationDecider() {
      return false;
   }

   public void setItems(DataRecord2[] items) {
      this.entries = new ActionArrayElement(items);
   }

   @Override
   public PartitioningKey getMessageType() {
      return PartitioningKey.ZERO;
   }

   public ElementReferencePacket(ByteBuffer buffer) {
      super(buffer);
      assert buffer != null;

      // A presence byte of 0 means no key; any other value means a key follows.
      byte b = buffer.get();
      if(b == 0) {
         this.elementKey = null;
      } else {
         this.elementKey = ElementKey.createFromData(buffer);
      }

      this.index = BinaryCodec.readIntPlain(buffer);
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);

      assert buffer != null;

      // Writes the same layout the buffer constructor reads: flag byte, optional key, then the
      // index.
      if(this.elementKey == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.elementKey.toBytes(buffer);
      }

      BinaryCodec.writeInt(this.index, buffer);
   }

   @Override
   public String toString() {
      String res = super.toString();
      res = (new StringBuilder(String.valueOf(res))).append("\t\telementkey1: ").append(this.elementKey).append("\n").toString();
      res = (new StringBuilder(String.valueOf(res))).append("\t\tint2: ").append(this.index).append("\n").toString();
      return res;
   }
}
