/*
 * Climbs a chain of group elements: each step decrypts the element, reports its current key to the
 * shared ClearanceContext and loads the next element through the element's owner with a new
 * climber as callback. Reaching a UserElement ends the climb through owner.finish, and failures
 * and reset end it through owner.fail. The finished flag stops a climber from ending the context
 * twice, and later attempts are only logged.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClearanceClimber extends ArrivalGuard {

   private static final Logger log = LoggerFactory.getLogger(ClearanceClimber.class);

   private ClearanceContext owner;
   /**
    * When true, failures and reset are not reported, and processed elements are climbed in
    * watching mode.
    */
   private boolean isRoot;
   /**
    * aborted is set by reset and makes later skip, process and failure callbacks return at once.
    */
   private boolean finished, aborted;
   /**
    * Last error from tryFill, handed to owner.fail on reset; it stays null if tryFill never
    * failed.
    */
   private ElementUndecryptableException lastError;

   public ClearanceClimber(ClearanceContext owner, Attachment attachment) {
      this(owner, attachment, false);
   }

   private ClearanceClimber(ClearanceContext owner, Attachment attachment, boolean isRoot) {
      super(attachment, null);
      this.owner = owner;
      finished = false;
      aborted = false;
      this.isRoot = isRoot;
   }

   /**
    * Makes the element readable first when its key context has no read key yet. A KeyVersionException is
    * rewrapped, so callers handle a single exception type.
    */
   private CipherKey decrypt(Element2 element) throws ElementUndecryptableException {
      try {
         BaseElement be = (BaseElement) element;
         if (be.getContext()
               .getReadKey() == null) {   // make the element readable first
            store.decrypt(element);
         }
         assert element.isReadable();
         return be.getContext()
               .getCurrentKey();

      } catch (KeyVersionException e) {
         throw new ElementUndecryptableException(element, e);
      }
   }

   /**
    * With addAndWatch false the step may end the climb: a UserElement calls owner.finish and a
    * decryption error goes to onElementFailed. With true the element is still decrypted, reported
    * and followed, but nothing ends the context.
    */
   private void climb(Element2 element, boolean addAndWatch) {
      if (element instanceof UserElement) {
         if (!addAndWatch) {
            if (finished) {
               log.error("Clearance climber finish, " + addAndWatch + ", " + lastError);
            } else {
               finished = true;
               owner.finish();
            }
         }
         return;
      }

      try {
         if (finished) {
            if (!addAndWatch) {
               log.error("Clearance climber finish, " + addAndWatch + ", " + lastError);
            }
            return;
         }

         if (!addAndWatch)
            finished = true;

         CipherKey groupKey = decrypt(element);

         ElementKey ek = element.id();
         owner.reportDecrypted(ek, groupKey);

         // The next climber decrypts with this element's key and takes addAndWatch as its isRoot
         // flag, so watching mode carries on up the chain.
         ElementDecryptor nextStage = new ElementDecryptor(ek, groupKey);
         ClearanceClimber next = new ClearanceClimber(owner, nextStage, addAndWatch);
         assert ek.isOfTypes(ElementTypeCodes.GROUP_A) || ek.isOfTypes(ElementTypeCodes.GROUP_E);
         element.getOwner()
               .load(new KeyKey(element.getGroupKey(), ek), next);
      } catch (ElementUndecryptableException e) {
         if (!addAndWatch)
            onElementFailed(e);
      }

   }

   @Override
   public void onElementSkipped(final Element2 element) {
      if (aborted) {
         return;
      }
      // A skipped element is still climbed, but in watching mode, so it never finishes or fails
      // the context.
      climb(element, true);
   }

   @Override
   public void onElementProcessed(Element2 e) {
      if (aborted) {
         return;
      }
      climb(e, isRoot);
   }

   @Override
   public void onElementFailed(ElementException e) {
      if (isRoot)
         return;
      if (aborted) {
         return;
      }
      if (finished) {
         log.error("Clearance climber finish, " + isRoot + ", " + e);
      } else {
         finished = true;
         owner.fail(e);
      }
   }

   /**
    * Returns true once the element is readable; a decryption failure is stored in lastError for
    * reset instead of being thrown.
    */
   @Override
   public boolean tryFill(Element2 e) {
      if (e.isReadable()) {
         return true;
      }
      try {
         store.decrypt(e);
         assert e.isReadable();

         return true;
      } catch (ElementUndecryptableException e1) {
         lastError = e1;
         return false;
      }
   }

   @Override
   public boolean isAccepting() {
      return false;
   }

   @Override
   public void reset() {
      // Set before the isRoot check, so even a root climber ignores callbacks after reset.
      aborted = true;
      if (isRoot)
         return;

      if (finished) {
         log.error("Clearance climber finish, " + isRoot + ", " + lastError);
      } else {
         finished = true;
         owner.fail(lastError);
      }
   }

}
