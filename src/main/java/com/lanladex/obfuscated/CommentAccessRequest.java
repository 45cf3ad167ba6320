/*
 * Requests COMMENT write access for an element and passes the request to an ElementChangeListener,
 * without locking. The encrypted flag decides which record the listener gets in dispatchTo and is
 * also sent on the wire. readBody and writeBody add to the superclass body a counted block of
 * tagged, length-prefixed fields; the flag is the only field this class writes. Fields with
 * unknown ids are handed to addEntry when read.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;

import java.nio.ByteBuffer;

public class CommentAccessRequest extends Message119 {
   /**
    * Set by a constructor or by readBody; false when the no-argument constructor is used and no
    * entry for it has been read.
    */
   private boolean encrypted;

   public CommentAccessRequest(BaseElement element, byte[][] data, byte[] extra, boolean encrypted) {
      super(element, data, extra);
      this.encrypted = encrypted;
   }

   public CommentAccessRequest(BaseElement element, Link2 link, boolean encrypted) {
      super(element, link);
      this.encrypted = encrypted;
   }

   @Override
   public boolean isLockingEnabled() {
      return false;
   }

   @Override
   protected EWriteAccessType[] collectAccessTypes(Element2[] elements) {
      // The element array is ignored, so every request of this type asks for COMMENT access only.
      return new EWriteAccessType[]{EWriteAccessType.COMMENT};
   }

   @Override
   public void dispatchTo(ElementChangeListener listener, ElementKeyedRecord record, ResultListener resultListener) {
      TransactionRecord state = this.getState();
      Element2[] elements = state.getElements();
      // Only the first keyed item and the first element are used; both arrays must have at least
      // one entry.
      ElementStamp keyedItem = state.getKeyedItems()[0];
      BaseElement element = (BaseElement) elements[0];
      Element2[] sortedElements = state.getSortedElements();
      ImageSource[] sources = new ImageSource[sortedElements.length];

      // Each sorted element is cast to ImageSource, so a ClassCastException is thrown if any of
      // them is not one.
      for (int i = 0; i < sources.length; ++i) {
         sources[i] = (ImageSource) sortedElements[i];
      }

      ElementKeyedRecord usedRecord = null;
      // When encrypted, the caller's record is not used; a new SimpleRecord is built on the
      // session share group's update queue and passed along with its source instead.
      if (this.encrypted) {
         usedRecord = new SimpleRecord(AppContext.getSession().getShareGroup().getUpdateQueue());
      } else {
         usedRecord = record;
      }

      // Results reach resultListener through a DelegatingListener that also holds this request.
      listener.notifyBatch(new DelegatingListener(this, resultListener), element
       .getAccessInfoFor(), keyedItem, sources, usedRecord, usedRecord.getSource());
   }

   @Override
   public short getType() {
      return 162;
   }

   public CommentAccessRequest() {
   }

   @Override
   public int readBody(ByteBuffer buffer) {
      int result = super.readBody(buffer);
      // Each entry is read as an encoded length, a field id, then the value; checkReadLength
      // compares the bytes consumed with that length.
      byte count = buffer.get();

      for (int i = 0; i < count; ++i) {
         int length = BinaryCodec.readEncodedShort(buffer);
         int fieldId = buffer.getInt();
         int start = buffer.position();
         switch (fieldId) {
         case 92668751:
            this.encrypted = BinaryCodec.readBoolean(buffer);
            break;
         default:
            this.addEntry(buffer, length, fieldId, result);
         }

         this.checkReadLength(buffer, start, length, fieldId);
      }

      return result + 1;
   }

   @Override
   public int writeBody(ByteBuffer buffer) {
      int result = super.writeBody(buffer);
      byte count = 0;
      // The count byte is reserved first and filled by writeEntries once count is known;
      // reserveLength writes the id and a length slot that patchLength fills after the value.
      int countPos = this.reserveByte(buffer);
      ++count;
      int lengthPos = this.reserveLength(buffer, 92668751);
      BinaryCodec.writeBoolean(this.encrypted, buffer);
      this.patchLength(buffer, lengthPos);
      this.writeEntries(buffer, count, countPos, result);
      return result + 1;
   }
}
