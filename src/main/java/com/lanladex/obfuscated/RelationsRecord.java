/*
 * Message with type 75 that carries an array of change events, which may be null. When processed,
 * it passes the array to a RelationsReceiver, such as Record74, which wraps it in a new record. On
 * the wire it is the SequencedMessage data, then a presence byte, then a packed count, then each
 * event in order.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class RelationsRecord extends SequencedMessage {
   private ChangeEvent[] relations;

   public RelationsRecord(ChangeEvent[] relations) {
      this.relations = relations;
   }

   public void process(Object handler) {
      ((RelationsReceiver)handler).setRelations(this.relations);
   }

   public byte getType() {
      return 75;
   }

   public RelationsRecord(ByteBuffer buffer) {
      super(buffer);

      assert buffer != null;

      byte flag = buffer.get();
      if (flag != 0) {
         // The count is checked before the array is allocated, so a corrupt length cannot request
         // a very large array. For example, a count of 1000 with 20 bytes left throws
         // BufferUnderflowException.
         int count = BinaryCodec.readPackedInt(buffer);
         if (count < 0 || count > buffer.remaining()) {
            throw new BufferUnderflowException();
         }
         this.relations = new ChangeEvent[count];

         for(int i = 0; i < count; ++i) {
            // Each event is read through the general serializer, while toBytes lets every event
            // write itself, so the two formats must match.
            ChangeEvent event = (ChangeEvent)GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
            this.relations[i] = event;
         }
      } else {
         this.relations = null;
      }

   }

   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);

      assert buffer != null;

      if (this.relations != null) {
         buffer.put((byte)1);
         // An empty array writes flag 1 and count 0. A null array writes only flag 0, so the two
         // cases stay distinct after a round trip.
         BinaryCodec.writePackedInt(this.relations.length, buffer);
         ChangeEvent[] events;
         int length = (events = this.relations).length;

         for(int i = 0; i < length; ++i) {
            ChangeEvent event = events[i];
            event.toBytes(buffer);
         }
      } else {
         buffer.put((byte)0);
      }

   }

   public String toString() {
      String output = super.toString();
      // A null array adds nothing beyond the inherited text, while an array adds a header with its
      // length and one line per event.
      if (this.relations != null) {
         output = output + "\t\tRelation[" + this.relations.length + "]:\n";
         ChangeEvent[] events;
         int length = (events = this.relations).length;

         for(int i = 0; i < length; ++i) {
            ChangeEvent event = events[i];
            output = output + "\t\t\tvar2: " + event + "\n";
         }
      }

      return output;
   }
}
