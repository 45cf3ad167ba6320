/*
 * Indexes change events by ElementId in three maps: events under a group key go into nested maps
 * keyed by that group key, and other events are split by whether the event's other key is a group
 * type. add returns true only when the id had no event in its target map before, and a repeated
 * add replaces the stored event. All mutating methods and most readers are synchronized on the
 * instance, but the three getters without synchronized return the live maps and key set with no
 * lock.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class ElementIndex {
  private HashMap singleElements = new HashMap();
  private HashMap groupElements = new HashMap();
  private HashMap groupedByKey = new HashMap();

  public synchronized void clear() {
    singleElements.clear();
    groupElements.clear();
    groupedByKey.clear();
  }

  public synchronized void remove(ChangeEvent event, ElementId id, ElementKey key) {
    // Only type 11 keys touch the flat maps; the grouped map is checked for every key.
    if (key.getElementType() == 11) {
      if (event.findKeyOfType() == null) {
        singleElements.remove(id);
      } else {
        groupElements.remove(id);
      }
    }
    HashMap elementsForGroup = (HashMap) groupedByKey.get(key);
    if (elementsForGroup != null) {
      elementsForGroup.remove(id);
      // Empty groups are removed so getGroupKeys lists only groups that still hold elements.
      if (elementsForGroup.isEmpty()) {
        groupedByKey.remove(key);
      }
    }
  }

  public synchronized boolean add(ElementKey groupKey, ElementId id, ChangeEvent event) {
    if (groupKey.isGroupType()) {
      HashMap elementsForGroup = (HashMap) groupedByKey.get(groupKey);

      if (elementsForGroup == null) {
        elementsForGroup = new HashMap();
        groupedByKey.put(groupKey, elementsForGroup);
      }
      // store the last event
      if (elementsForGroup.put(id, event) == null) {
        return true;
      }
      return false;
    } else {
      if (!event.getOtherKey(groupKey).isGroupType()) {
        if (singleElements.put(id, event) == null) {
          return true;
        }
        return false;
      } else {
        if (groupElements.put(id, event) == null) {
          return true;
        }
        return false;
      }
    }
  }

  public HashMap getSingleElements() {
    return singleElements;
  }

  public HashMap getGroupElements() {
    return groupElements;
  }

  public Collection getGroupKeys() {
    return groupedByKey.keySet();
  }

  public synchronized HashMap getGroup(ElementKey key) {
    return (HashMap) groupedByKey.get(key);
  }

  public synchronized boolean containsGroupElement(ElementKey ownKey, ElementKey elementKey) {
    assert (elementKey.isGroupType());
    ElementId elementId = new ElementId(ownKey, elementKey);
    if (groupElements.get(elementId) != null) {
      return true;
    }
    return false;
  }

  public synchronized int size() {
    // Counts every stored event: for example, 2 single elements, 1 group element, and groups of 3
    // and 4 give 2 + 1 + 3 + 4 = 10.
    int size = singleElements.size() + groupElements.size();
    for (java.util.Iterator E = groupedByKey.values().iterator(); E.hasNext();) {
      size += ((HashMap) E.next()).size();
    }
    return size;
  }

  public synchronized Collection getAllElements() {
    // Sized from size(); intrinsic locks are reentrant, so calling the synchronized size from
    // inside this method is allowed.
    ArrayList events = new ArrayList(size());
    events.addAll(singleElements.values());
    events.addAll(groupElements.values());
    for (java.util.Iterator E = groupedByKey.values().iterator(); E.hasNext();) {
      events.addAll(((HashMap) E.next()).values());
    }
    return events;
  }

  public synchronized boolean removeElement(ElementKey ownKey, ElementKey elementKey) {

    // The non-short-circuit | makes all three removals run even after an earlier one has
    // succeeded.
    return groupedByKey.remove(elementKey) != null | singleElements.remove(new ElementId(ownKey, elementKey)) != null
        | groupElements.remove(new ElementId(ownKey, elementKey)) != null;
  }
}
