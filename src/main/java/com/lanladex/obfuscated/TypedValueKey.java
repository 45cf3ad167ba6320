/*
 * Key built from an integer index, an optional value, and empty and visible flags, compared field
 * by field.
 */
package com.lanladex.obfuscated;

/**
 * A key made of an index and an optional value.
 */
public abstract class TypedValueKey extends SerializableValue implements ChildSource
{

    int index;
    boolean empty = false;
    boolean visible = true;
    AvnProvider value = null;

    /**
     * A TagMarker value forces the key to be visible, whatever flag is passed.
     */
    public TypedValueKey(boolean visible, int type, AvnProvider value)
    {
        if (value instanceof TagMarker)
        {
            this.visible = true;
        }
        else
        {
            this.visible = visible;
        }
        this.index = type;
        this.value = value;
    }

    @Override
    boolean isEqualTo(Asn1Object o)
    {
        // Two keys match only when index, both flags and value agree; values are compared through
        // their getSource results, and two null values count as equal.
        if (!(o instanceof TypedValueKey))
        {
            return false;
        }
        TypedValueKey q = (TypedValueKey) o;
        if (index != q.index)
        {
            return false;
        }
        if (empty != q.empty)
        {
            return false;
        }
        if (this.visible != q.visible)
        {
            return false;
        }
        if (this.value == null)
        {
            if (q.value != null)
            {
                return false;
            }
        }
        else
        {
            if (q.value == null || !this.value.getSource().equals(q.value.getSource()))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        // Index XORed with the value's hash, or the index alone when there is no value; e.g. index
        // 5 and no value gives 5.
        int ret = this.index;
        if (value != null)
        {
            ret ^= value.hashCode();
        }
        return ret;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public Asn1Object getValueKey()
    {
        if (value != null)
        {
            return value.getSource();
        }
        return null;
    }

    @Override
    public String toString()
    {
        // Prints as the bracketed index followed by the value, e.g. "[3]null" when index 3 has no
        // value.
        return "[" + this.index + "]" + value;
    }

}
