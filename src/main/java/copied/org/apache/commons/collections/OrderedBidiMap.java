/*
 * Combines the bidirectional and ordered map contracts and narrows the inverse to an ordered form.
 */
package copied.org.apache.commons.collections;

public interface OrderedBidiMap extends BidiMap, OrderedMap {

    BidiMap inverseBidiMap();

    OrderedBidiMap inverseOrderedBidiMap();
}
