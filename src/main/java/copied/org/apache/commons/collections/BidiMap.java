/*
 * Declares a map that can also be searched by value, with key lookup, removal by value and an
 * inverse map.
 */
package copied.org.apache.commons.collections;

public interface BidiMap extends IterableMap{

    MapIterator mapIterator();

    Object put(Object key, Object value);

    Object getKey(Object value);

    Object removeValue(Object value);

    BidiMap inverseBidiMap();

}
