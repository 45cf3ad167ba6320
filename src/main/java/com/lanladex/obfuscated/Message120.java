/*
 * Transaction that adds a recipient key to a folder and records a relation request for it.
 * runSteps either accepts a recipient that already has an entry in the folder's key ring, which is
 * allowed only when it is the owning key, or adds the key to the folder and to a second keyed
 * element and stores a FriendAffect report. When a RelationUpdateException shows the relation now
 * points to another key, failWith submits a copy built from that report against the new key and
 * aborts this transaction silently. The report, recipient key and relation key travel in the
 * tagged wire body.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.domain.identity.relation.RelationUpdateException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import com.lanladex.domain.meta.exception.ElementException;

public class Message120 extends AbstractTransaction {
   private ElementKey recipientKey;
   private ElementKey relationKey;
   private String message;
   private boolean suppressNotification;
   /**
    * Lock rule built from the recipient and relation keys. It is added as a step, supplies
    * getAdditionalKeys and builds the request in runSteps.
    */
   private ElementLockRule payload;
   private FriendAffect report;

   public Message120(UserElement user, ElementKey recipientKey, String message, boolean suppressNotification) throws ElementException {
      // Uses the user's key, its id and the element of its friend info key, with no relation key;
      // ElementException is declared for these lookups.
      this(user.getKey(), user.id(), user.getFriendInfoKey().elem, recipientKey, message, suppressNotification, null);
   }

   public Message120(ElementKey elementKey, ElementKey idKey, ElementKey friendInfoKey, ElementKey recipientKey, String message, boolean suppressNotification, ElementKey relationKey) {
      super(elementKey, idKey, friendInfoKey);
      this.recipientKey = recipientKey;
      this.relationKey = relationKey;
      this.message = message;
      this.suppressNotification = suppressNotification;
      this.payload = new ElementLockRule(recipientKey, relationKey);

      // The recipient must differ from the element being changed; this is checked only with
      // assertions enabled.
      assert !recipientKey.equals(elementKey);

   }

   protected void addSteps(ArrayList steps) {
      super.addSteps(steps);
      steps.add(this.payload);
   }

   public ElementKey[] getAdditionalKeys() {
      return this.payload.getResolvedKeys();
   }

   protected void runSteps(ElementBranch transaction) throws TransactionSilentAbortException {
      Element2[] arguments = transaction.getArguments();
      FolderElement folder = (FolderElement)arguments[0];
      // A recipient that can already write is accepted only when it is the folder's owning key.
      // Any other writer aborts silently, and report stays null.
      if(folder.getKeyRing().hasEntry(this.recipientKey)) {
         if(!this.recipientKey.equals(folder.getOwningKey())) {
            throw new TransactionSilentAbortException();
         }

         // Accepted-writer path: only the owning-key marker is cleared; no key is added and no
         // report is made.
         folder.clearOwningKey();
      } else {
         // On this path the key goes into both the folder key set and the keyed element, and
         // report carries the request for getReport.
         KeyedElement2 keyedElement = (KeyedElement2)arguments[1];
         folder.getKeySet().addKey(this.recipientKey);
         keyedElement.addKey(this.recipientKey);
         RelationWantsRequest request = this.payload.buildRequest(folder, this.message, transaction, this.suppressNotification);
         this.report = new FriendAffect(request);
         // When the recipient was also the owning key, the marker is cleared after the key was
         // added as a regular key.
         if(this.recipientKey.equals(folder.getOwningKey())) {
            folder.clearOwningKey();
         }
      }

   }

   /**
    * Null unless the adding branch of runSteps ran or a report was read from the wire.
    */
   protected FriendAffect getReport() {
      return this.report;
   }

   protected synchronized void complete(Transaction2 context, ItemArrayMessage response) {
      super.complete(context, response);
      // After the inherited completion, the default store is told to refresh.
      AppContext.getDefaultStore().onRefresh();
   }

   /**
    * A RelationUpdateException has three outcomes. An obsolete update aborts silently. A relation
    * whose other key still equals relationKey fails with the original error. A changed relation
    * starts a retry while this transaction aborts silently. For example, relationKey R and other
    * key K with K not equal to R gives a retry carrying K. Other errors pass through unchanged.
    */
   protected synchronized void failWith(Throwable error) {
      if(error instanceof RelationUpdateException) {
         RelationUpdateException updateError = (RelationUpdateException)error;
         if(updateError.isUpdateObsolete()) {
            super.failWith(new TransactionSilentAbortException(error));
            return;
         }

         ElementKey currentRelationKey = updateError.getRelation().getOtherKey(this.getElementKey());
         if(Utils.equals(currentRelationKey, this.relationKey)) {
            super.failWith(error);
         } else {
            // the relation changed meanwhile: retry against the current relation key
            ElementStamp[] stamps = this.getState().getKeyedItems();

            // The asserts expect this element to be the instance, the first stamp to be of key
            // type 1 and the second of type 21. These two keys become the retry's idKey and
            // friendInfoKey.
            assert this.getElementKey().equals(this.getInstanceKey());

            assert stamps[0].key.isOfType((byte)1);

            assert stamps[1].key.isOfType((byte)21);

            // Recipient, message and flag come from the request in report, which only the
            // non-writer branch of runSteps sets. hasNoSource() is passed as suppressNotification.
            RelationWantsRequest request = (RelationWantsRequest)this.report.getFirstItem();
            Message120 retry = new Message120(this.getInstanceKey(), stamps[0].key, stamps[1].key, request.getOtherKey(), request.getMessage(), request.hasNoSource(), currentRelationKey);
            // Listeners are handed to the retry before it is submitted, and this transaction then
            // aborts silently.
            this.transferListenerTo(retry);
            retry.submit();
            super.failWith(new TransactionSilentAbortException(error));
         }
      } else {
         super.failWith(error);
      }

   }

   public short getType() {
      return 182;
   }

   public Message120() {
   }

   public int readBody(ByteBuffer buffer) {
      // Reads the count byte, then each tagged entry. The report, relation key and recipient key
      // are restored into fields, and any other tag goes to addEntry. The message text and
      // suppress flag are not among the fields read.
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
         case -1379432907:
            this.relationKey = ElementKey.createFromData(buffer);
            break;
         case -1266283874:
            this.recipientKey = ElementKey.createFromData(buffer);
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
      // Each field is written only when non-null, with a length reserved before its bytes and
      // patched after them. count tracks how many were written and reaches the reserved count byte
      // through writeEntries. For example, a null report with both keys set writes two entries.
      if(this.report != null) {
         ++count;
         int reportLength = this.reserveLength(buffer, -1420601579);
         this.report.toBytes(buffer);
         this.patchLength(buffer, reportLength);
      }

      if(this.recipientKey != null) {
         ++count;
         int recipientLength = this.reserveLength(buffer, -1266283874);
         this.recipientKey.toBytes(buffer);
         this.patchLength(buffer, recipientLength);
      }

      if(this.relationKey != null) {
         ++count;
         int relationLength = this.reserveLength(buffer, -1379432907);
         this.relationKey.toBytes(buffer);
         this.patchLength(buffer, relationLength);
      }

      this.writeEntries(buffer, count, countPosition, base);
      return base + 1;
   }
}
