/*
 * Silent, non-locking transaction that confirms a group relation. It finds the encrypted key block
 * for the target key in the group's key chain and activates it with the relation's certificate if
 * it is inactive. It then decrypts the block with the relation's public key and wraps a Message314
 * with status CONNECTED in a FriendAffect report. A missing block aborts silently. Admin key
 * holders dispatch through the inherited path, while other holders hand stamps, report and key
 * bundle to the listener's notifyGroup.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.identity.relation.ERelationStatus;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;

public class Message187 extends AbstractTransaction {
   private ElementKey relationKey;
   private ElementKey targetKey;
   private FriendAffect report;

   public Message187(ElementKey elementKey, KeyedElement relation) {
      // The given key serves as both element key and id key. The relation supplies the third key,
      // the target key and the relation key.
      super(elementKey, elementKey, relation.id());
      this.targetKey = relation.getKey();
      this.relationKey = relation.getElementKey();
   }

   protected boolean isLockingEnabled() {
      return false;
   }

   protected boolean isSilent() {
      return true;
   }

   /**
    * Only CONFIRM_MEMBERS access is requested, whatever elements are passed.
    */
   protected EWriteAccessType[] collectAccessTypes(Element2[] elements) {
      return new EWriteAccessType[]{EWriteAccessType.CONFIRM_MEMBERS};
   }

   protected void runSteps(ElementBranch transaction) throws ElementUndecryptableException, NullKeyElementException, TransactionSilentAbortException {
      GroupElement2 group = (GroupElement2)transaction.getArguments()[0];
      KeyChainElement keyChain = (KeyChainElement)transaction.getArguments()[1];
      EncryptedKeyBlock keyBlock = keyChain.findItem(this.targetKey);
      if(keyBlock == null) {
         throw new TransactionSilentAbortException();
      } else {
         if(!keyBlock.isActive()) {
            // An inactive block is activated with the certificate of the group's key for the
            // relation before it is decrypted.
            keyBlock.activate(group.getKeyFor(this.relationKey, false).getCertificate());
         }

         CipherKey publicKey = group.getPublicKeyFor(this.relationKey);

         try {
            // The report holds this update, which getReport and the non-admin branch of dispatchTo
            // pass on.
            Message314 update = new Message314(group.getKey(), keyBlock.getElementKey(), keyBlock.decryptKey(publicKey), null, ERelationStatus.CONNECTED);
            this.report = new FriendAffect(update);
         } catch (KeyVersionException e) {
            throw new ApplicationRuntimeException();
         }
      }
   }

   protected FriendAffect getReport() {
      return this.report;
   }

   protected void dispatchTo(ElementChangeListener listener, ElementKeyedRecord record, ResultListener resultListener) throws ElementUndecryptableException, NullKeyElementException {
      TransactionRecord state = this.getState();
      // The key holder comes from the owner of the first element in the transaction state, which
      // must be a GroupElement2.
      GroupMember keyHolder = ((GroupElement2)state.getElements()[0].getOwner()).getKeyHolder();
      // Admin key holders dispatch normally. Others forward the stamps and report to the listener
      // along with their role.
      if(keyHolder.isAdmin()) {
         super.dispatchTo(listener, record, resultListener);
      } else {
         ElementStamp[] stamps = state.getKeyedItems();
         // ForwardingCallback3 wraps this transaction together with the caller's result listener.
         listener.notifyGroup(new ForwardingCallback3(this, resultListener), stamps, this.report, record, keyHolder.getKeyBundle());
      }
   }

   public short getType() {
      return 187;
   }

   public Message187() {
   }

   public int readBody(ByteBuffer buffer) {
      // Uses the same layout as writeBody: a count byte, then tagged entries. The three known tags
      // fill report, target key and relation key, other tags go to addEntry, and each entry is
      // checked against its declared length.
      int base = super.readBody(buffer);
      byte count = buffer.get();

      for(int i = 0; i < count; ++i) {
         int length = BinaryCodec.readEncodedShort(buffer);
         int tag = buffer.getInt();
         int start = buffer.position();
         switch(tag) {
         case -1420601579:
            this.report = (FriendAffect)GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
            break;
         case 939877134:
            this.targetKey = ElementKey.createFromData(buffer);
            break;
         case 1376864777:
            this.relationKey = ElementKey.createFromData(buffer);
            break;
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
      int countPosition = this.reserveByte(buffer);
      int lengthPosition;
      // Only non-null fields are written, so count is 0 to 3. One lengthPosition is reused because
      // each length is patched before the next one is reserved.
      if(this.report != null) {
         ++count;
         lengthPosition = this.reserveLength(buffer, -1420601579);
         this.report.toBytes(buffer);
         this.patchLength(buffer, lengthPosition);
      }

      if(this.targetKey != null) {
         ++count;
         lengthPosition = this.reserveLength(buffer, 939877134);
         this.targetKey.toBytes(buffer);
         this.patchLength(buffer, lengthPosition);
      }

      if(this.relationKey != null) {
         ++count;
         lengthPosition = this.reserveLength(buffer, 1376864777);
         this.relationKey.toBytes(buffer);
         this.patchLength(buffer, lengthPosition);
      }

      this.writeEntries(buffer, count, countPosition, base);
      return base + 1;
   }
}
