package com.lanladex.obfuscated;

public interface PropertyContainer {

    /**
     * Returns the property stored under the given name, or null if there is none.
     */
    public abstract BinaryObject getProperty(String s);

    /**
     * The flag says whether the change is persisted right away.
     */
    public abstract void setProperty(String s, SerializableMessage object, boolean flag);

    public abstract String getName();

}
