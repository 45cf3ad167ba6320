/*
 * Supplies one shared MapIterator with no elements that is also resettable; all of its behaviour
 * is inherited from AbstractEmptyIterator.
 */
package copied.org.apache.commons.collections.iterators;

import copied.org.apache.commons.collections.MapIterator;
import copied.org.apache.commons.collections.ResettableIterator;

public class EmptyMapIterator extends AbstractEmptyIterator implements MapIterator,ResettableIterator {

    public static final MapIterator INSTANCE = new EmptyMapIterator();

    protected EmptyMapIterator() {
        super();
    }

}
