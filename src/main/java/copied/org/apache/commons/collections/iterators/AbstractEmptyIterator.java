package copied.org.apache.commons.collections.iterators;

import java.util.NoSuchElementException;

/**
 * Base of the iterators over nothing: there is never a next element, so there is no current
 * element to read, change or remove, and resetting has nothing to do.
 */
abstract class AbstractEmptyIterator {

    protected AbstractEmptyIterator() {
        super();
    }

    public boolean hasNext() {
        return false;
    }

    public Object next() {
        throw new NoSuchElementException("Iterator contains no elements");
    }

    public void remove() {
        throw new IllegalStateException("Iterator contains no elements");
    }

    public Object getKey() {
        throw new IllegalStateException("Iterator contains no elements");
    }

    public Object getValue() {
        throw new IllegalStateException("Iterator contains no elements");
    }

    public Object setValue(Object value) {
        throw new IllegalStateException("Iterator contains no elements");
    }

    public void reset() {
        // nothing to do
    }
}
