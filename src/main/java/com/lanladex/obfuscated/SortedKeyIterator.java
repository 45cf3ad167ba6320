/*
 * Collects collation keys for the default-type keys of a cloned element list, handing the keys out
 * in batches of 500 and storing each element's key as its name arrives. Lookups, inserts and
 * removals then binary-search the collation array and change the caller's list and the clone at
 * the same index. getAllEntries must run first, since it creates the key list and the array that
 * the other methods read.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.text.CollationKey;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Wraps an {@link ElementList2} in order to cache collation keys until all
 * elements have been retrieved.
 * 
 */
public class SortedKeyIterator implements ElementKeyMap {
    private ElementList2 keyList;
    private List childList;
    private CollationKey[] sortKeys;
    /**
     * Index just past the last batch handed out; it only grows.
     */
    private int position;

    public SortedKeyIterator(ElementList2 list) {
        keyList = list.clone();
    }

    @Override
    public Collection getAllEntries() {
        childList = keyList.keysOfDefaultType();
        sortKeys = new CollationKey[childList.size()];
        return nextBatch();
    }

    private Collection nextBatch() {
        // Returns null once every key has been handed out; with an empty list, even the first call
        // returns null.
        if (position == childList.size())
            return null;
        int end = Math.min(childList.size(), position + 500);
        List childRange = childList.subList(position, end);
        position = end;
        return childRange;
    }

    public Collection getByFilter(BaseElement element) {
        int index = childList.indexOf(element.getKey());
        assert sortKeys[index] == null;
        sortKeys[index] = element.getName().getCollationKeyPublic();
        // The next batch is released only when the last element of the current batch reports; with
        // 1200 keys, index 499 releases keys 500 to 999.
        if (index == position - 1) {
            return nextBatch();
        } else
            return null;
    }

    public void ensureSorted(ElementList2 childList2) {
        assert (keyList.containsAll(childList2)) : childList2 + " <-> "
                + keyList;
        if (!childList2.isSorted()) {
            keyList.sortByKeys(sortKeys.clone());
            childList2.sortByKeys(sortKeys);
            assert (keyList.containsAll(childList2)) : childList2 + " <-> "
                    + keyList;
        }
        childList = null;
    }

    public ElementKey findKey(ElementList2 childList2, FileName name) {
        ensureSorted(childList2);
        int index = Arrays.binarySearch(sortKeys, name
                .getCollationKeyPublic());
        if (index < 0)
            return null;
        // Binary search may land on any of several equal keys, so this steps back to the first
        // one, then scans forward for an entry not marked deleted. With keys a, b, b, b and a hit
        // at index 2, it moves back to index 1.
        while (index > 0
                && sortKeys[index - 1].equals(name.getCollationKeyPublic())) {
            index--;
        }
        assert(sortKeys[index].equals(name.getCollationKeyPublic()));
        while (index < sortKeys.length
                && sortKeys[index].equals(name.getCollationKeyPublic())) {
            if (!childList2.isDeletedAt(index)) {
                return keyList.keyAt(index);
            }
            index++;
        }
        return null;
    }

    public void putKey(ElementList2 list, FileName name, ElementKey key) {
        ensureSorted(list);
        int index = Arrays.binarySearch(sortKeys, name
                .getCollationKeyPublic());
        if (index < 0) {
            // A missing key gives minus the insertion point minus one, so -3 becomes index 2; an
            // equal key inserts at the found position.
            index = -index - 1;
        }
        sortKeys = ArrayUtils.insert(sortKeys, index,
                name.getCollationKeyPublic(), new CollationKey[sortKeys.length + 1]);
        list.putKey(key, index);
        keyList.putKey(key, index);
    }

    public void bindDefault(ElementList2 list,
            ElementKey key) {
        ensureSorted(list);
        assert list.containsAll(keyList);
        int i = list.indexOf(key);
        list.removeKey(key);
        keyList.removeKey(key);
        if (i < sortKeys.length)
            sortKeys = ArrayUtils.removeAt(sortKeys, i,
                    new CollationKey[sortKeys.length - 1]);
    }
}
