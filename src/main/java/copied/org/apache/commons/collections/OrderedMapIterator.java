/*
 * Merges MapIterator and OrderedIterator and redeclares the backward-stepping methods.
 */
package copied.org.apache.commons.collections;

public interface OrderedMapIterator extends MapIterator, OrderedIterator {


    boolean hasPrevious();

    Object previous();
}
