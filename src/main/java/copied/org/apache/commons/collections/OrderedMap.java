/*
 * Declares an iterable map with ordered keys: first key, last key, and the keys next to a given
 * key.
 */
package copied.org.apache.commons.collections;

public interface OrderedMap extends IterableMap {

    OrderedMapIterator orderedMapIterator();

    Object firstKey();

    Object lastKey();

    Object nextKey(Object key);

    Object previousKey(Object key);

}
