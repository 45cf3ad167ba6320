/*
 * A transaction built on DeleteElementsTransaction for a target folder that also updates a source
 * folder. After the inherited steps, runSteps removes every link in elementsInfo's key table from
 * the source folder's favorite counts and stamps its ownership with the server clock; once the
 * transaction is completed, sendChanges marks each linked item in the session key cache as
 * modified. The serialized body adds no entries of its own.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

public class ElementTransaction2 extends DeleteElementsTransaction {

  ElementKey sourceKey;
  
  public ElementTransaction2(FavoritesFolder source, FavoritesFolder target, ArrayList<ElementKey> keysToDelete, ArrayList<ElementRecord2> keyWithNames) {
    // Null lists become empty arrays, so the base constructor always receives arrays.
    super(target, keysToDelete == null ? new ElementKey[0] : keysToDelete.toArray(new ElementKey[keysToDelete.size()]), 
        keyWithNames == null ? new ElementRecord2[0] : keyWithNames.toArray(new ElementRecord2[keyWithNames.size()]));
    this.sourceKey = source.getKey();
  }

  @Override
  protected void addSteps(ArrayList steps) {
    super.addSteps(steps);
    steps.add(new LinkedTargetFinder(this));
  }

  @Override
  protected void runSteps(ElementBranch branch) throws TransactionSilentAbortException {
    super.runSteps(branch);
    // The source is fetched from the branch by a key pairing this transaction's element key with
    // sourceKey; the cast fails if that entry is not a FavoritesFolder.
    FavoritesFolder source = (FavoritesFolder) branch.getEntryByKey(new KeyKey(getElementKey(), sourceKey));
    // The links are those the Message98 step found, per folder.
    for (Link2[] links : (Collection<Link2[]>) elementsInfo.getKeyTable().values()) {
      for (Link2 link : links) {
        source.getFavoriteCounts().removeFavorite(link.getInnerKey());
      }
    }
    source.setOwnership(getOwnerData(), getInstanceKey(), ServerClock.currentServerMillis());
  }
  
  @Override
  protected void sendChanges(Element2[] elementsChanged, Element2[] elementsFailed, EventManager eventPublisher) {
    super.sendChanges(elementsChanged, elementsFailed, eventPublisher);
    if (isCompleted()) {
      for (Link2[] links : (Collection<Link2[]>) elementsInfo.getKeyTable().values()) {
        for (Link2 link : links) {
          // An ElementException for one link is swallowed so the remaining links are still marked.
          try {
            if (false) {
              throw (ElementException) null;
            }
            AppContext.getIdentity().getSessionManager().getKeyCache().getItem(link.getFullKey()).markModified();
          } catch (ElementException ignore) { }
        }
      }
    }
  }
  
  @Override
  public short getType() {
  return 196;
  }
  
  public ElementTransaction2() {
    super();
  }

  @Override
  public int readBody(ByteBuffer buffer) {
    int offset = super.readBody(buffer);
    // This class defines no ids, so every entry goes to addEntry and is then length-checked.
    int entries = buffer.get();
    for (int i = 0; i < entries; i++) {
      int relOffset = BinaryCodec.readEncodedShort(buffer);
      int id = buffer.getInt();
      int posAfterId = buffer.position();
      switch (id) {
        default:
          addEntry(buffer, relOffset, id, offset);
        break;
      }
      checkReadLength(buffer, posAfterId, relOffset, id);
    }
    return offset + 1;
  }
  
  @Override
  public int writeBody(ByteBuffer buffer) {
    int offset = super.writeBody(buffer);
    byte num = 0;
    int pos = reserveByte(buffer);
    // num stays 0 since no fields of this class are written.
    writeEntries(buffer, num, pos, offset);
    return offset + 1;
  }
}
