/*
 * Declares a raw Iterator that can be rewound with reset().
 */
package copied.org.apache.commons.collections;

import java.util.Iterator;

public interface ResettableIterator extends Iterator{

    void reset();

}
