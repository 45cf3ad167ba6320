/*
 * Walks a key chain one element at a time. handleElement returns the single next key to visit, or
 * null to stop. Along the way it records each element's previous key mapped to its own key and
 * counts active and inactive blocks. isMatching and getLockMode then flag elements whose key was
 * recorded and which have no next key. remapKeys writes the recorded links back as next keys on
 * the cached elements.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementIsNotInCacheElementException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

class ElementKeyTracker2 extends AbstractElementHandler {
  private ElementKey rootKey;
  private HashMap keyMap; // key -> new key
  /**
   * targetCount and lockCount grow on every non-group call and are never reset, so they total all
   * the elements visited.
   */
  public int targetCount;
  public int lockCount;
  final AdminWarning owner;

  public ElementKeyTracker2(AdminWarning owner, ElementKey key) {
    this.owner = owner;
    this.rootKey = key;
    this.keyMap = new HashMap();
  }

  @Override
  public Collection handleElement(Element2 re, boolean flag) {
    ElementKey keyChain = null;
    // A false flag means re is a KeyChainElement, and the cast fails otherwise; a true flag means
    // it is a GroupElement2.
    if (!flag) {
      KeyChainElement element = (KeyChainElement) re;
      keyChain = element.getPreviousKey();
      if (keyChain != null) {
        this.keyMap.put(keyChain, element.getKey());
      }

      for (EncryptedKeyBlock block : element.getItems()) {
        if (block.isActive()) {
          this.targetCount++;
        } else {
          this.lockCount++;
        }
      }
    } else {
      // The walk starts from the tail key in the certificate of the rootKey entry in the group's
      // key tree.
      keyChain = ((GroupElement2) re).getKeyTree().getEntry(
       this.rootKey).getCertificate().getTailKey();
    }

    // A null key, such as an element with no previous key, ends the walk along this path.
    if (keyChain == null) {
      return null;
    } else {
      ArrayList arrayList = new ArrayList();
      arrayList.add(keyChain);
      return arrayList;
    }
  }

  @Override
  public TargetLockMode getLockMode(Element2 re) {
    return this.isMatching(re) ? TargetLockMode.TARGET : TargetLockMode.LOCK;
  }

  public boolean isMatching(Element2 re) {
    if (re instanceof KeyChainElement) {
      // Example: after element B, whose previous key is A, is handled, an element keyed A with no
      // next key matches, and getLockMode returns TARGET for it.
      return this.keyMap.get(re.getKey()) != null && ((KeyChainElement) re).getNextKey() == null ? true : false;
    } else {
      return false;
    }
  }

  public void remapKeys(ElementKey key, ElementBranch branch) {
    // Each recorded previous key is looked up in the branch under the pair of key and that
    // previous key; elements not in the cache are skipped.
    for (ElementKey key2 : (Set<ElementKey>) this.keyMap.keySet()) {
      try {
        // getEntryByKey throws ElementIsNotInCacheElementException undeclared; this lets it be caught
        if (false) {
            throw (ElementIsNotInCacheElementException) null;
        }
        KeyChainElement element = (KeyChainElement) branch
         .getEntryByKey(new KeyKey(key, key2));
        element.setNextKey((ElementKey) this.keyMap.get(key2));
      } catch (ElementIsNotInCacheElementException e) {
        // ignore
      }
    }

  }

}
