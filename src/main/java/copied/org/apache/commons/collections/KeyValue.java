/*
 * Declares a pair that exposes a key and a value as untyped Objects.
 */
package copied.org.apache.commons.collections;

public interface KeyValue {

    Object getKey();

    Object getValue();
}
