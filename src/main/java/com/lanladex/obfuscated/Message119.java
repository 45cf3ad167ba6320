/*
 * Transaction that rebuilds an element's image keys. runSteps first clears every key type listed
 * in ElementTypeCodes.GROUP_G from the element's key set. For each non-null blob it then creates
 * an ImageSource, adds its key to the element and to elementKeys, and adds the source to the
 * transaction. Last, it sets the element's access info to extraData, which is null when the blob
 * constructor was used. The wire body carries no fields of its own, so every tagged entry read
 * goes through addEntry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Message119 extends AbstractTransaction {
   private Link2 extraData;
   private byte[][] blobs;
   byte[] types;
   /**
    * Filled during runSteps and returned by getAdditionalKeys, which gives null instead of an
    * empty array when no key was added.
    */
   List elementKeys = new ArrayList();

   public Message119(BaseElement element, byte[][] blobs, byte[] types) {
      super(element);
      this.extraData = null;
      this.blobs = blobs;
      this.types = types;
   }

   public Message119(BaseElement element, Link2 extraData) {
      super(element);
      this.types = null;
      this.blobs = null;
      this.extraData = extraData;
   }

   protected void addSteps(ArrayList steps) {
      super.addSteps(steps);
      // SafeElementErrorHandler is added after all inherited steps.
      steps.add(new SafeElementErrorHandler(this));
   }

   public ElementKey[] getAdditionalKeys() {
      return this.elementKeys.isEmpty()?null:(ElementKey[])this.elementKeys.toArray(new ElementKey[this.elementKeys.size()]);
   }

   protected void runSteps(ElementBranch transaction) {
      BaseElement element = (BaseElement)transaction.getArguments()[0];
      byte[] groupTypes;
      int typeCount = (groupTypes = ElementTypeCodes.GROUP_G).length;

      int i;
      for(i = 0; i < typeCount; ++i) {
         byte type = groupTypes[i];
         element.getKeySet().clearType(type);
      }

      if(this.blobs != null) {
         for(i = 0; i < this.blobs.length; ++i) {
            if(this.blobs[i] != null) {
               // types must be at least as long as blobs, since types[i] goes with blobs[i].
               ImageSource image = new ImageSource(element, this.blobs[i], this.types[i]);
               element.getKeySet().addKey(image.getKey());
               this.elementKeys.add(image.getKey());
               transaction.addElement(image);
            }
         }
      }

      element.setAccessInfo(this.extraData);
   }

   public short getType() {
      return 119;
   }

   public Message119() {
   }

   public int readBody(ByteBuffer buffer) {
      int base = super.readBody(buffer);
      // Reads one count byte, then for each entry an encoded length, an int tag and the body. No
      // tag is handled here, so each entry goes to addEntry and is then checked with
      // checkReadLength against its declared length. The returned value adds one for the count
      // byte.
      byte count = buffer.get();

      for(int i = 0; i < count; ++i) {
         int length = BinaryCodec.readEncodedShort(buffer);
         int tag = buffer.getInt();
         int start = buffer.position();
         switch(tag) {
         default:
            this.addEntry(buffer, length, tag, base);
         }

         this.checkReadLength(buffer, start, length, tag);
      }

      return base + 1;
   }

   public int writeBody(ByteBuffer buffer) {
      int base = super.writeBody(buffer);
      byte count = 0;
      // Reserves the count byte and leaves writeEntries to write any stored entries, starting from
      // a count of zero own fields.
      int countPosition = this.reserveByte(buffer);
      this.writeEntries(buffer, count, countPosition, base);
      return base + 1;
   }
}
