/*
 * Message with type tag 30 whose wire form is the base message fields followed by an optional
 * contract id behind a presence byte. The ByteBuffer constructor and toBytes must stay in step,
 * each letting the base class handle its part first. handleMessage builds an update object from
 * its four arguments and keeps it in a field, and every instance routes under PartitioningKey.ZERO
 * without a replication decider.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ContractMessage extends BaseMessage implements MessageHandler2 {
   
   private ProductKey contractId;
   
   private DeviceInfoUpdate contract;

   @Override
   public byte getType() {
      return 30;
   }

   @Override
   public final boolean needsReplicationDecider() {
      return false;
   }

   public void handleMessage(int number, long value, VersionedFileName fileName, String text) {
      contract = new DeviceInfoUpdate(number, value, fileName, text);
   }

   @Override
   public PartitioningKey getMessageType() {
      return PartitioningKey.ZERO;
   }

   public ContractMessage(ByteBuffer src) {
      // The base constructor consumes its fields first, so the presence byte is read right after
      // them.
      super(src);
      assert src != null;
      // A leading 0 byte means no contract id; any other value means one follows.
      if (src.get() == 0) {
         contractId = null;
      } else {
         contractId = ProductKey.readFrom(src);
      }
   }

   @Override
   public void toBytes(ByteBuffer dest) {
      super.toBytes(dest);
      assert dest != null;
      // Writes the same presence byte that the stream constructor reads back.
      if (contractId == null) {
         dest.put((byte)0);
      } else {
         dest.put((byte)1);
         contractId.toBytes(dest);
      }
   }

   @Override
   public String toString() {
      String rst = super.toString();
      return rst + "\t\tcontractid1: " + contractId + "\n";
   }
}
