/*
 * Tracks which children each parent element links to. Parents equal to the root key share a single
 * WorldIndex, which is updated directly and whose callback runs at once. Every other parent gets
 * its own ShareIndex, created on first use in the indexes map and filled by an ElementBatchTask
 * that is started with the callback. addElement and updateChildren record the new child collection
 * for a key, remove the links of children that have dropped out of it, and then link the new
 * collection. The cache map is guarded by its own monitor, and the index maps and worldIndex by
 * this object.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

import gnu.trove.THashMap;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class ElementLinkRegistry {

  /**
   * Maps element key to the ClearanceElement last added or cached. Every write here is made while
   * holding synchronized(cache).
   */
  private Map cache;
  /**
   * The maps from key to the child collection last recorded (parentKeys by addElement, childKeys
   * by updateChildren). The previous value that put returns is what unlinkElement compares the new
   * collection against.
   */
  private Map parentKeys;
  private Map childKeys;
  private Map indexes;
  private WorldIndex worldIndex;
  private ElementKey rootKey;
  private final ElementTaskExecutor executor = new ElementTaskExecutor();

  public ElementLinkRegistry(BackupElement rootElement) {
    this();
    this.rootKey = rootElement.getKey();
    worldIndex = new WorldIndex();
  }

  /**
   * This constructor leaves rootKey and worldIndex null, and no parent key equals null, so every
   * parent then takes the ShareIndex path.
   */
  public ElementLinkRegistry() {
    cache = new THashMap();
    parentKeys = new THashMap();
    childKeys = new THashMap();
    indexes = new THashMap();
  }

  public void updateChildren(ElementKey key, ElementClearanceList children, SortedElementCounts numChildren,
    KeyCallback keyCallback) {
    // A null count is treated as no keys, which asks for clearances of an empty key array.
    Collection list = children.getClearancesFor(numChildren == null ? new ElementKey[0] : numChildren.getKeys());
    // Map.put returns the previous collection, or null on the first update for this key; null
    // makes unlinkElement a no-op.
    Collection existingChildren = (Collection) childKeys.put(key, list);

    // Unlinking runs first, against the new list, so only children that dropped out lose their
    // links; children still listed are relinked below.
    unlinkElement(key, children.getKey(), existingChildren, list);
    linkElement(key, children.getFullKey(), keyCallback, list);

  }

  public void addElement(ClearanceElement elem, KeyCallback keyCallback) {

    // The cache write, the record of entries and the unlinking happen under the cache lock.
    // Linking runs after the lock is released, so a batch task is never started while the lock is
    // held.
    synchronized(cache) {
      ElementKey elementKey = elem.getKey();
      cache.put(elementKey, elem);

      Collection existingChildren = (Collection) parentKeys.put(elem.getKey(), elem.getEntries());
      unlinkElement(elem.getOwnerKey(), elem.getKey(), existingChildren, elem.getEntries());
    }
    linkElement(elem.getOwnerKey(), elem.getFullKey(), keyCallback, elem.getEntries());
  }


  /**
   * Root parent: the links are added synchronously and the callback receives fullKey.elem right
   * away. Any other parent: the work is passed to a started ElementBatchTask together with the
   * callback.
   */
  private void linkElement(ElementKey parenKey, KeyKey fullKey, KeyCallback keyCallback, Collection children) {
    if (parenKey.equals(rootKey)) {
      worldIndex.addLinks(parenKey, fullKey, children);
      if (keyCallback != null) {
        keyCallback.accept(fullKey.elem);
      }
    } else {
      ShareIndex shareIndex = getIndex(parenKey);
      new ElementBatchTask(fullKey, shareIndex, parenKey, children, keyCallback).start();
    }
  }

  /**
   * Synchronized get-or-create, so two callers asking for the same parent always receive the same
   * ShareIndex.
   */
  public synchronized ShareIndex getIndex(ElementKey parenKey) {
    ShareIndex shareIndex = (ShareIndex) indexes.get(parenKey);

    if (shareIndex == null) {
      shareIndex = new ShareIndex();
      indexes.put(parenKey, shareIndex);
    }
    return shareIndex;
  }

  public ElementKey getRootKey() {
    return rootKey;
  }

  /**
   * Adds the given children to be childrenOf the parent 
   * @param parentKey
   * @param indexableClearanceElements
   * @param keyCallback
   */
  public void addChildren(ElementKey parentKey, Collection indexableClearanceElements, KeyCallback keyCallback) {
    // Collects only the children that are not yet indexed under this parent; those already present
    // are skipped.
    ArrayList blobContainers = new ArrayList(indexableClearanceElements.size());

    if (parentKey.equals(rootKey)) {
      WorldIndex index = worldIndex;
      for (Iterator iterator = indexableClearanceElements.iterator(); iterator.hasNext();) {
        ElementKey element = (ElementKey) iterator.next();
        // A one-element array gives WorldKeyDetector a flag it can set; when it is set, the child
        // is already linked and is not added again.
        boolean parentExists[] = {false};
        index.detectKey(element, new WorldKeyDetector(this, parentExists));

        if (!parentExists[0]) {
          blobContainers.add(new ElementAccess(element));
        }
      }

      if (!blobContainers.isEmpty()) {
        index.addLinks(parentKey, KeyKey.WORLD, blobContainers);
      }

      // On the root path the callback runs with ElementKey.WORLD even when no child was new.
      if (keyCallback != null) {
        keyCallback.accept(ElementKey.WORLD);
      }
    } else {
      ShareIndex shareIndex = getIndex(parentKey);
      for (Iterator iterator = indexableClearanceElements.iterator(); iterator.hasNext();) {
        ElementKey element = (ElementKey) iterator.next();
        if (shareIndex.getEntry(element) == null) {
          blobContainers.add(new ElementAccess(element));
        }
      }

      // With nothing new to add, the callback runs at once; otherwise the batch task receives it.
      if (blobContainers.isEmpty()) {
        if (keyCallback != null) {
          keyCallback.accept(ElementKey.WORLD);
        }
      } else {
        new ElementBatchTask(KeyKey.WORLD, shareIndex, parentKey, blobContainers, keyCallback).start();
      }
    }
  }

  public void addChild(ElementKey parentKey, ElementAccess element, KeyKey keyKey, KeyCallback keyCallback) {
    // Only for non-root parents; root children go through addChildren.
    assert !parentKey.equals(rootKey);

    ShareIndex shareIndex = getIndex(parentKey);
    ArrayList<ElementAccess> keys = new ArrayList<ElementAccess>();
    keys.add(element);

    new ElementBatchTask(keyKey, shareIndex, parentKey, keys, keyCallback).start();
  }


  /**
   * Removes the link for each old child that is absent from the new collection, using the link key
   * (parentKey, fullKey). For example, with old children {A, B} and new children {B, C}, only A is
   * removed; C is linked afterwards by linkElement.
   */
  private void unlinkElement(ElementKey parentKey, ElementKey fullKey, Collection existingChildren, Collection children) {
    if (existingChildren != null && !existingChildren.isEmpty()) {
      if (parentKey.equals(rootKey)) {
        synchronized(this) {
          WorldIndex index = worldIndex;
          for (Iterator iterator = existingChildren.iterator(); iterator.hasNext();) {
            ElementAccess child = (ElementAccess) iterator.next();
            if (!children.contains(child)) {
              index.removeLink(parentKey, child.getElementKey(), new KeyKey(parentKey, fullKey));
            }
          }
        }
      } else {
        synchronized(this) {
          // Uses indexes.get rather than getIndex, so removing links never creates an empty index
          // for a parent.
          ShareIndex shareIndex = (ShareIndex) indexes.get(parentKey);
          if (shareIndex != null) {
            for (Iterator iterator = existingChildren.iterator(); iterator.hasNext();) {
              ElementAccess child = (ElementAccess) iterator.next();
              if (!children.contains(child)) {
                shareIndex.removeEntry(parentKey, child, new KeyKey(parentKey, fullKey));
              }
            }
          }
        }
      }
    }
  }

  /**
   * Removes existing links for the specified parentKey
   */
  public void removeLinks(ElementKey parentKey, ArrayList linkKeys) {
    // Removes links under the KeyKey.WORLD link key, the key that addChildren uses when it adds
    // links.
    if (parentKey.equals(rootKey)) {
      synchronized(this) {
        for (int j = 0, n = linkKeys.size(); j < n; j++) {
          ElementKey child = (ElementKey) linkKeys.get(j);
          worldIndex.removeLink(parentKey, child, KeyKey.WORLD);
        }
      }
    } else {
      synchronized(this) {
        ShareIndex shareIndex = (ShareIndex) indexes.get(parentKey);
        if (shareIndex != null) {
          for (int j = 0, n = linkKeys.size(); j < n; j++) {
            ElementKey child = (ElementKey) linkKeys.get(j);
            shareIndex.removeEntry(parentKey, new ElementAccess(child), KeyKey.WORLD);
          }

        }
      }
    }
  }


  /**
   * For the root, installing a fresh WorldIndex drops every root link at once. Otherwise the
   * parent's index is removed, and the next getIndex call creates an empty one.
   */
  public synchronized void removeIndex(ElementKey parentKey) {
    if (parentKey.equals(rootKey)) {
      worldIndex = new WorldIndex();
    } else {
      indexes.remove(parentKey);
    }
  }

  public ElementTaskExecutor getExecutor() {
    return executor;
  }

  public WorldIndex getWorldIndex() {
    return worldIndex;
  }

  @SneakyThrows
  public boolean hasAnyPath(FolderElement shareGroup, ElementKey[] keys) {
    // element type 11 is a user
    assert keys[0].getElementType() == 11;
    // keys[0] is the user. A path that holds only the user, or whose user owns the share group,
    // counts as found without any index lookup.
    if (keys.length == 1) {
      return true;
    }
    if (keys[0].equals(shareGroup.getOwnerKey())) {
      return true;
    }
    final UserElement user = (UserElement) shareGroup.getEntryStore().findEntry(null, new KeyKey(keys[0]), true);
    // waits without limit, so the PatienceOverException never comes
    user.waitForChildren(0);
    // The search is true if the user's ShareIndex holds any of keys[1..]; for keys [u, a, b] it
    // succeeds when u's index contains a or b.
    ShareIndex shareIndex = this.getIndex(keys[0]);
    for (int i = 1; i < keys.length; i++) {
      if (shareIndex.containsEntry(keys[i])) {
        return true;
      }
    }
    return false;
  }

  /**
   * Root-owned containers read their links from the WorldIndex. Others read the key collection of
   * their AccessGroup, and get null when the owner's index has no share for the container.
   */
  public Collection getChildren(BaseElement container) {
    if (container.getOwnerKey().equals(rootKey)) {
      return getWorldIndex().getLinks(container.getKey());
    } else {
      AccessGroup children = getIndex(container.getOwnerKey()).getShare(container.getKey());
      if (children == null) {
        return null;
      }
      return children.keys;
    }
  }


  /**
   * Only fills the cache; unlike addElement, it records no entries and links nothing.
   */
  public void cacheElement(ClearanceElement element) {
    synchronized(cache) {
      cache.put(element.getKey(), element);
    }
  }


}
