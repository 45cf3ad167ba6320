/*
 * Runs one key climb: start fetches the referenced element through the session's transactional
 * cache with a ClearanceClimber, and climbers pass every recovered key to reportDecrypted. finish
 * or fail closes the climb with a single onClimbFinished call to the listener, and repeated calls
 * are only logged.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClearanceContext {
   private static final Logger log = LoggerFactory.getLogger(ClearanceContext.class);

   private KeyKey parentKey;
   private ElementKey elementKey;
   private ElementAccess elementRef;
   private ClearanceListener sink;
   private boolean finished = false;

   public ClearanceContext(ClearanceListener sink, KeyKey parentKey, ElementKey elementKey, ElementAccess elementRef) {
      this.parentKey = parentKey;
      this.sink = sink;
      this.elementKey = elementKey;
      this.elementRef = elementRef;
   }

   /**
    * Starts a climber on the referenced element.
    */
   public void start() {
      ClearanceClimber climber = new ClearanceClimber(this, elementRef);
      assert elementRef.getElementKey()
            .isOfTypes(ElementTypeCodes.GROUP_A) || elementRef.getElementKey()
                  .isOfTypes(ElementTypeCodes.GROUP_E);
      // The fetch key pairs this context's element key with the referenced element's key.
      AppContext.getSession()
            .getTransactionalCache()
            .fetchElement(new KeyKey(elementKey, elementRef.getElementKey()), climber);
   }

   public void reportDecrypted(ElementKey useRef, CipherKey nextKey) {
      // Each key is tagged with the referenced element, the parent key and this context's element
      // key, so the listener can match it to this climb.
      sink.onKeyDecrypted(elementRef.getElementKey(), parentKey, elementKey, useRef, nextKey);
   }

   public void finish() {
      if (finished) {
         log.error("Clearance climber finish, " + parentKey);
      } else {
         finished = true;
         sink.onClimbFinished(this, elementKey);
      }
   }

   public void fail(ElementException e) {
      if (finished) {
         log.error("Clearance climber finish, " + parentKey);
      } else {
         finished = true;
         sink.onClimbFinished(this, elementKey);
      }
   }
}
