/*
 * Keeps an ItemCounters header and a growing array of VersionRecord entries, adjusting the
 * header's counts as records arrive. It stores both in one binary block: a version byte of 1, the
 * header, a packed count and the records. Null and empty record arrays both write a count of zero
 * and read back as null. clone copies the header through its own clone and shares the record array
 * reference.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class StatsData implements Cloneable {
   private ItemCounters header;
   private VersionRecord[] elements;

   public StatsData() {
      header = new ItemCounters();
   }

   public StatsData(ByteBuffer bb) {
      byte b = bb.get();
      // The version byte is checked only by this assert.
      assert b == 1;
      header = (ItemCounters.fromBuffer(bb));
      int l = BinaryCodec.decodeVarInt(bb);
      if (l > 0) {
         // Rejects a count above the bytes left before allocating, so a corrupt count cannot force
         // a huge array.
         if (l > bb.remaining())
            throw new BufferUnderflowException();
         elements = new VersionRecord[l];
         for (int i = 0; i < l; i++) {
            elements[i] = VersionRecord.fromBuffer(bb);
         }
      }
   }

   public void addRecord(VersionRecord stamp) {
      if (stamp.isNew()) {
         header.incrementType();
      } else if (stamp.isDeleted()) {
         header.decrementType();
      }
      if (elements == null) {
         elements = new VersionRecord[]{stamp};
      } else {
         elements = ArrayUtils.append(elements, stamp, new VersionRecord[elements.length + 1]);
      }
   }

   /**
    * Counts like addRecord, but places the record through VersionRecord.merge instead of appending
    * it.
    */
   public void appendRecord(VersionRecord rec) {
      if (rec.isNew()) {
         header.incrementType();
      } else if (rec.isDeleted()) {
         header.decrementType();
      }
      if (elements == null) {
         elements = new VersionRecord[]{rec};
      } else {
         elements = VersionRecord.merge(elements, new VersionRecord[]{rec});
      }
   }

   public ItemCounters getHeader() {
      assert header != null;
      return header;
   }

   @Override
   public String toString() {
      return header.toString();
   }

   @Override
   public StatsData clone() {
      try {
         StatsData v = (StatsData) super.clone();
         v.header = this.header.clone();
         return v;
      } catch (CloneNotSupportedException e) {
         throw new ApplicationRuntimeException(e); // impossible
      }
   }

   public void toBytes(ByteBuffer bb) {
      bb.put((byte) 1);
      header.toBytes(bb);
      BinaryCodec.writePackedInt(elements == null ? 0 : elements.length, bb);
      if (elements != null) {
         for (VersionRecord each : elements) {
            each.toBytes(bb);
         }
      }
   }

   public static StatsData fromBuffer(final ByteBuffer bb) {
      return new StatsData(bb);
   }

}
