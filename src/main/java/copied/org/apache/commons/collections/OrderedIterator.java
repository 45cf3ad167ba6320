/*
 * Declares a raw Iterator that can also step backwards through elements.
 */
package copied.org.apache.commons.collections;

import java.util.Iterator;

public interface OrderedIterator extends Iterator{

    boolean hasPrevious();

    Object previous();

}
