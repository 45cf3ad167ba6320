/*
 * Carries an element key, a revision and an array of stamp tuples as a sequenced message and hands
 * them to a StampListener when processed. After the superclass header the bytes are a presence
 * byte and key, a presence byte with a packed count and tuples, then the revision. The ByteBuffer
 * constructor and toBytes must keep this order together.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ElementStampMessage extends SequencedMessage {
   private ElementKey elementKey;
   private int revision;
   private ElementStampTupel[] stamps;

   public ElementStampMessage(ElementKey elementKey, int revision, ElementStampTupel[] stamps) {
      super();
      this.elementKey = elementKey;
      this.revision = revision;
      this.stamps = stamps;
   }

   @Override
   public void process(Object handler) {
      ((StampListener) handler).onStamps(elementKey, revision, stamps);
   }

   @Override
   public byte getType() {
      return 11;
   }

   public ElementStampMessage(ByteBuffer bb) {
      super(bb);
      assert bb != null;
      // A zero byte means no key; any other value means a key follows.
      byte presents = bb.get();
      if (presents == 0) {
         elementKey = null;
      } else {
         elementKey = ElementKey.createFromData(bb);
      }
      presents = bb.get();
      if (presents != 0) {
         int count = BinaryCodec.readPackedInt(bb);
         // The count is checked before allocating, so a corrupt count such as 1,000,000 with 40
         // bytes left fails at once.
         if (count < 0 || count > bb.remaining())
            throw new BufferUnderflowException();
         stamps = new ElementStampTupel[count];
         for (int i1 = 0; i1 < count; i1++) {
            ElementStampTupel tupel = ElementStampTupel.createFromData(bb);
            stamps[i1] = tupel;
         }
      } else {
         stamps = null;
      }
      revision = BinaryCodec.readIntPlain(bb);
   }

   @Override
   public void toBytes(ByteBuffer bb) {
      super.toBytes(bb);
      assert bb != null;

      if (elementKey == null) {
         bb.put((byte) 0);
      } else {
         bb.put((byte) 1);
         elementKey.toBytes(bb);
      }

      // Null stamps write one zero byte and decode as null; an empty array writes 1 and a count of
      // 0 and decodes as an empty array.
      if (stamps != null) {
         bb.put((byte) 1);
         BinaryCodec.writePackedInt(stamps.length, bb);
         for (ElementStampTupel tupel : stamps) {
            tupel.toBytes(bb);
         }
      } else {
         bb.put((byte) 0);
      }

      BinaryCodec.writeInt(revision, bb);
   }

   @Override
   public String toString() {
      String buf = super.toString();
      buf += "\t\telementkey0: " + elementKey + "\n";
      if (stamps != null) {
         buf += "\t\tElementStampTupel[" + stamps.length + "]:" + "\n";
         for (ElementStampTupel e : stamps) {
            buf += "\t\t\tvar2: " + e + "\n";
         }
      }
      buf += "\t\tint1: " + revision + "\n";
      return buf;
   }
}
