/*
 * Type 14 message that carries two longs and a double between two signature markers and is
 * serialized to and from a ByteBuffer after its QuotaRmiMessage part. The ByteBuffer constructor
 * reads start signature, ratio, primaryId, secondaryId and end signature in the same order toBytes
 * writes them. onChunks keeps its arguments in a FragmentSet.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class NumericRecordMessage extends QuotaRmiMessage implements FragmentTarget {
   
   private long primaryId;
   
   private long secondaryId;
   
   private double ratio;
   
   private Signature signatureStart;
   
   private Signature signatureEnd;
   
   private FragmentSet payloadInfo;

   public NumericRecordMessage(long primaryId, long secondaryId, double ratio, Signature signature) {
      super();
      this.primaryId = primaryId;
      this.secondaryId = secondaryId;
      this.ratio = ratio;
      signatureStart = signature.clone();
      // Both markers refer to the same clone, so a newly built message writes the same signature
      // at both ends.
      signatureEnd = signatureStart;
   }

   @Override
   public byte getType() {
      return 14;
   }

   @Override
   public final boolean needsReplicationDecider() {
      return true;
   }

   public void onChunks(PartialKey[] parts, long first, long second, ElementKey[] keys) {
      payloadInfo = new FragmentSet(parts, first, second, keys);
   }

   @Override
   public PartitioningKey getMessageType() {
      return PartitioningKey.ZERO;
   }

   public NumericRecordMessage(ByteBuffer src) {
      super(src);
      assert src != null;
      // A zero presence byte means no start signature follows. Any other value means one does.
      if (src.get() == 0) {
         signatureStart = null;
      } else {
         signatureStart = Signature.read(src);
      }

      // On the wire the double comes before the two longs, even though the constructor takes it
      // last. Reading and writing must keep this order.
      ratio = BinaryCodec.readDouble(src);
      primaryId = BinaryCodec.readLong(src);
      secondaryId = BinaryCodec.readLong(src);
      if (src.get() == 0) {
         signatureEnd = null;
      } else {
         signatureEnd = Signature.read(src);
      }

   }

   @Override
   public void toBytes(ByteBuffer dest) {
      super.toBytes(dest);
      assert dest != null;
      if (signatureStart == null) {
         dest.put((byte)0);
      } else {
         dest.put((byte)1);
         signatureStart.toBytes(dest);
      }

      // Each signature is framed by a presence byte, but the three numbers have none, so they are
      // always written.
      BinaryCodec.writeDouble(ratio, dest);
      BinaryCodec.writeLong(primaryId, dest);
      BinaryCodec.writeLong(secondaryId, dest);
      if (signatureEnd == null) {
         dest.put((byte)0);
      } else {
         dest.put((byte)1);
         signatureEnd.toBytes(dest);
      }

   }

   @Override
   public String toString() {
      String rst = super.toString();
      rst = rst + "\t\taaaSignatureStartMarker: " + signatureStart + "\n";
      rst = rst + "\t\tdouble3: " + ratio + "\n";
      rst = rst + "\t\tlong1: " + primaryId + "\n";
      rst = rst + "\t\tlong2: " + secondaryId + "\n";
      rst = rst + "\t\tzzzSignatureEndMarker: " + signatureEnd + "\n";
      return rst;
   }

   /** The signature as read: the end one, which names the signer's key. */
   public Signature getSignature() {
      return signatureEnd;
   }
}
