/*
 * Declares a raw java.util.Map that also hands out a MapIterator.
 */
package copied.org.apache.commons.collections;

import java.util.Map;

public interface IterableMap extends Map{

    MapIterator mapIterator();

}
