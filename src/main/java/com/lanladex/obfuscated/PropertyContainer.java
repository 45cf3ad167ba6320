/*
 * Contract for named objects that keep properties by name; setProperty can also persist the
 * change.
 */
package com.lanladex.obfuscated;

public interface PropertyContainer {

    public abstract BinaryObject getProperty(String name);

    public abstract void setProperty(String name, SerializableMessage value, boolean persist);

    public abstract String getName();

}
