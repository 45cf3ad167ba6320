package copied.org.apache.commons.collections;

import java.util.Iterator;

/**
 * Iterator over the keys of a map that also gives the value of the key last returned by next,
 * without building entry objects.
 */
public interface MapIterator extends Iterator {

    boolean hasNext();

    /**
     * @return the next key
     */
    Object next();

    /**
     * @return the key last returned by next
     */
    Object getKey();

    /**
     * @return the value of the key last returned by next
     */
    Object getValue();

    void remove();

    /**
     * Replaces the value of the key last returned by next.
     *
     * @return the previous value
     */
    Object setValue(Object value);
}
