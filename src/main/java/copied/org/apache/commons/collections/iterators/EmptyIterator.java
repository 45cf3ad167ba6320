/*
 * Supplies a shared iterator with no elements; all of its behaviour is inherited from
 * AbstractEmptyIterator.
 */
package copied.org.apache.commons.collections.iterators;

import copied.org.apache.commons.collections.ResettableIterator;

import java.util.Iterator;

public class EmptyIterator extends AbstractEmptyIterator implements ResettableIterator{


    public static final ResettableIterator RESETTABLE_INSTANCE =
        new EmptyIterator();

    /**
     * The same object as RESETTABLE_INSTANCE, exposed under the wider Iterator type.
     */
    public static final Iterator INSTANCE = RESETTABLE_INSTANCE;


    protected EmptyIterator() {
        super();
    }

}
