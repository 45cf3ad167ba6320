/*
 * Sequenced message of type 3 carrying one optional search answer. After the base message it is
 * serialized as a presence byte, followed by the answer when one is set. Processing hands the
 * answer to a SearchProcessor.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SearchAnswerPacket extends SequencedMessage {
   private Operations answer;


   public SearchAnswerPacket(Operations response) {
      this.answer = response;
   }

   @Override
   public void process(Object processor) {
      ((SearchProcessor)processor).handleSearchAnswer(this.answer);
   }

   @Override
   public byte getType() {
      return 3;
   }

   public SearchAnswerPacket(ByteBuffer buffer) {
      super(buffer);

      assert buffer != null;

      byte b = buffer.get();
      if(b == 0) {
         this.answer = null;
      } else {
         this.answer = Operations.createFromData(buffer);
      }

   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);

      assert buffer != null;

      if(this.answer == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.answer.toBytes(buffer);
      }

   }

   @Override
   public String toString() {
      String res = super.toString();
      res = (new StringBuilder(String.valueOf(res))).append("\t\tsearchanswer0: ").append(this.answer).append("\n").toString();
      return res;
   }
}
