/*
 * Type 92 message that carries ElementKeys and a MachineId between two signature markers and is
 * serialized to and from a ByteBuffer after its base part. The ByteBuffer constructor reads start
 * signature, key list, machine id and end signature in exactly the order toBytes writes them, so
 * both sides must change together. Each field has a presence byte in front: on read 0 means absent
 * and any other value means present, and on write 1 is used. handleBatch keeps its arguments in a
 * PendingRelationsPacket.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;
import com.lanladex.common.domain.ElementKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ElementKeyListMessage extends BaseMessage implements BatchCallback {
   
   private ElementKey[] elementKeys;
   
   private MachineId machineId;
   
   private Signature signatureStart;
   
   private Signature signatureEnd;
   
   private PendingRelationsPacket contractInfo;

   public ElementKeyListMessage(ElementKey[] keys, MachineId machine, Signature signature) {
      super();
      elementKeys = keys;
      machineId = machine;
      signatureStart = signature.clone();
      // Start and end share the one clone, so a newly built message writes the same signature
      // twice.
      signatureEnd = signatureStart;
   }

   @Override
   public byte getType() {
      return 92;
   }

   @Override
   public final boolean needsReplicationDecider() {
      return true;
   }

   public void handleBatch(UserQuota quota, PendingList[] pendingLists, MachineInfoMessage2 machineInfo) {
      contractInfo = new PendingRelationsPacket(quota, pendingLists, machineInfo);
   }

   @Override
   public PartitioningKey getMessageType() {
      return PartitioningKey.ZERO;
   }

   public ElementKeyListMessage(ByteBuffer src) {
      super(src);
      assert src != null;
      // A zero presence byte leaves the field null, and nothing else is read for it.
      if (src.get() == 0) {
         signatureStart = null;
      } else {
         signatureStart = Signature.read(src);
      }

      if (src.get() == 0) {
         elementKeys = null;
      } else {
         int count = BinaryCodec.readPackedInt(src);
         // The count is checked before the array is allocated, so a corrupt length cannot demand a
         // huge array. For example, a count of 1000 with 20 bytes left throws
         // BufferUnderflowException. A negative count throws as well.
         if (count < 0 || count > src.remaining()) {
            throw new BufferUnderflowException();
         }
         elementKeys = new ElementKey[count];

         for (int i = 0; i < count; ++i) {
            ElementKey key = ElementKey.createFromData(src);
            elementKeys[i] = key;
         }
      }

      if (src.get() == 0) {
         machineId = null;
      } else {
         machineId = MachineId.createFromData(src);
      }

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

      if (elementKeys != null) {
         dest.put((byte)1);
         // The length goes first as a packed int, and the reader uses it to size the array before
         // decoding each key.
         BinaryCodec.writePackedInt(elementKeys.length, dest);
         ElementKey[] keys;
         int length = (keys = elementKeys).length;

         for (int i = 0; i < length; ++i) {
            ElementKey key = keys[i];
            key.toBytes(dest);
         }
      } else {
         // A null array is written as a single 0 byte, which is not the same as an empty array:
         // that one is written as 1 followed by a count of 0.
         dest.put((byte)0);
      }

      if (machineId == null) {
         dest.put((byte)0);
      } else {
         dest.put((byte)1);
         machineId.toBytes(dest);
      }

      if (signatureEnd == null) {
         dest.put((byte)0);
      } else {
         dest.put((byte)1);
         signatureEnd.toBytes(dest);
      }

   }

   /** The keys whose pending relations are asked for: the user's and his groups'. */
   public ElementKey[] getElementKeys() {
      return elementKeys;
   }

   /** The signature with the signer's keys (read, the start one only marks the signed region). */
   public Signature getSignature() {
      return signatureEnd;
   }

   @Override
   public String toString() {
      String rst = super.toString();
      // The labels mark the two signatures around the payload fields in the printed form.
      rst = rst + "\t\taaaSignatureStartMarker: " + signatureStart + "\n";
      if (elementKeys != null) {
         rst = rst + "\t\tElementKey[" + elementKeys.length + "]:\n";
         ElementKey[] keys;
         int length = (keys = elementKeys).length;

         for (int i = 0; i < length; ++i) {
            ElementKey key = keys[i];
            rst = rst + "\t\t\tvar2: " + key + "\n";
         }
      }

      rst = rst + "\t\tmachineid2: " + machineId + "\n";
      rst = rst + "\t\tzzzSignatureEndMarker: " + signatureEnd + "\n";
      return rst;
   }
}
