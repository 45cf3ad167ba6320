/*
 * Turns each element operation into one message object and sends it, with the caller's source,
 * through the target inherited from BaseWrapper. Each apply method builds exactly one message and
 * makes exactly one send call, with no other logic. The error display is only passed on to the
 * BaseWrapper constructor.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

public class ElementCommandSender extends BaseWrapper implements ElementVisitor3 {
   public ElementCommandSender(ErrorDialogModel errorDisplay) {
      super(errorDisplay);
   }

   /**
    * Key, new key, timestamp and type byte go into the message in that order.
    */
   public void applyMove(final FileArrayListener source, final ElementKey key, final ElementKey newKey, final int updateTimestamp, final byte type) {
      target.send(new ElementLinkMessage2(key, newKey, updateTimestamp, type), source);
   }

   public void applyRename(ItemHandler2 source, int updateTimestamp, Signature token) {
      target.send(new SignedRangePacket(updateTimestamp, token), source);
   }

   public void applyDelete(ItemsListener source, final Signature token) {
      target.send(new SignatureRange(token), source);
   }

   public void applyCopyFile(SizeListener source, final Subscription2 sub, final Signature token) {
      target.send(new SubscriptionSignedMessage(sub, token), source);
   }

   public void applyCopyFolder(Refreshable6 source, final Subscription2 sub, final Signature token) {
      target.send(new SubscriptionMessage2(sub, token), source);
   }

   public void applyBatch(ChangeListener3 source, final Subscription2[] sub, final Signature token) {
      target.send(new SubscriptionBatch(sub, token), source);
   }

   /**
    * The versions array is handed to the message as given.
    */
   public void applyKeyChange(FileArrayReceiver source, final ElementKey key, final int[] versions) {
      target.send(new ElementIndexData(key, versions), source);
   }
}
