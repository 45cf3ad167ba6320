/*
 * Joins the ordered bidirectional map and java.util.SortedMap contracts, adding an inverse typed
 * as sorted.
 */
package copied.org.apache.commons.collections;

import java.util.SortedMap;

public interface SortedBidiMap extends OrderedBidiMap,SortedMap {

    BidiMap inverseBidiMap();

    SortedBidiMap inverseSortedBidiMap();
}
