/*
 * Reconciles one key's entries in a folder with relations fetched for it. For a key of type 66 it
 * walks the folder's access entries for that key and, for each owner, runs a decline or an
 * invitation. For type 6 it checks the key ring entry and runs either a RefTask or a KeyKey
 * record. Connection errors retry after a minute, and serialization errors propagate unchecked.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

import java.util.Collection;

class KeyRepairTask implements RelationsReceiver {
  final FolderElement folder;
  private final ElementKey key;

  KeyRepairTask(FolderElement folder, ElementKey key) {
    this.folder = folder;
    this.key = key;
  }

  /**
   * Linear search for the first relation whose other side, seen from the folder owner's key,
   * equals target. Returns null when none matches or params is empty.
   */
  ChangeEvent findMatchingNode(ChangeEvent[] params, ElementKey target) {
    for(ChangeEvent candidate : params) {
      if(candidate.getOtherKey(folder.getOwnerKey()).equals(target)) {
        return candidate;
      }
    }
    return null;
  }

  public void setRelations(ChangeEvent[] nodes) {
    if(key.isOfType((byte) 66)) {
      // With no access entries there is nothing to reconcile.
      if(folder.accessEntries == null) {
        return;
      }
      for(ElementReference challenge : (Collection<ElementReference>) folder.accessEntries.values()) {
        // Only entries whose element key equals this task's key are handled; all others are
        // skipped.
        if(challenge.getElementKey().equals(key)) {
          ChangeEvent relation = findMatchingNode(nodes, challenge.getOwnerKey());
          if(relation == null) {
            new ElementDecline(folder, challenge.getOwnerKey()).execute();
          } else {
            ElementKey ak = relation.getSideKey(challenge.getOwnerKey());
            // A missing side key, or one equal to the entry's current element key, gives a
            // decline. A different side key gives an invitation carrying that key.
            if(ak == null || ak.equals(challenge.getElementKey())) {
              new ElementDecline(folder, challenge.getOwnerKey()).execute();
            } else {
              new InvitationAction(folder, challenge.getOwnerKey(), ak).execute();
            }
          }
        }
      }
    } else if(key.isOfType((byte) 6)) {
      if(folder.keyRing == null) {
        return;
      }
      ElementSelection link = folder.keyRing.getEntry(key);
      if(link == null) {
        return;
      }
      try {
        ChangeEvent relation = findMatchingNode(nodes, link.getElementKey());
        if(relation == null) {
          new RefTask(folder.getOwner(), link.getElementKey()).execute();
        } else {
          ElementKey ak = relation.getSideKey(link.getElementKey());
          // A KeyKey record is written only when the relation supplies a side key and the link
          // either has no secondary path or a secondary path with a different key. Every other
          // case runs a RefTask for the element.
          if(ak != null && (link.getSecondaryPath() == null || !ak.equals(link.getSecondaryPath().getKey()))) {
            new KeyedItemRecord(folder, new KeyKey(link.getElementKey(), ak)).execute();
          } else {
            new RefTask(folder.getOwner(), link.getElementKey()).execute();
          }
        }
      } catch(ElementException e) {
      }
    }
  }

  public void onConnectionError(ConnectionException params) {
    // 1000L * 60 is 60000 ms; the retry runnable gets this task and the same key.
    TaskScheduler.instance.scheduleTask(1000L * 60, new ElementKeyRunnable(this, key));
  }

  public void onSerializableError(SerializableException params) {
    throw new ApplicationRuntimeException(params);
  }

}
