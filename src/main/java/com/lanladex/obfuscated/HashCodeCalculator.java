package com.lanladex.obfuscated;

/**
 * <p>
 * Assists in implementing {@link Object#hashCode()} methods.
 * </p>
 * 
 * <p>
 * Each added value updates the hash as <code>hash * 37 + value</code>, starting with 17.
 * </p>
 */
public class HashCodeCalculator
{

    private final int multiplier;

    private int hash = 0;

    /**
     * <p>
     * Constructor using the multiplier 37 and the start value 17.
     * </p>
     */
    public HashCodeCalculator()
    {
        multiplier = 37;
        hash = 17;
    }

    /**
     * <p>
     * Adds a <code>boolean</code> hash code.
     * </p>
     * 
     * @param value the boolean to add to the hash code
     * @return <code>this</code> instance.
     */
    public HashCodeCalculator addBoolean(boolean value)
    {
        // Here true adds 0 and false adds 1. Example from 17: true gives 629, false gives 630.
        hash = multiplier * hash + ((value) ? 0 : 1);
        return this;
    }

    /**
     * <p>
     * Adds a <code>boolean</code> array hash code.
     * </p>
     * 
     * @param value the boolean array to add to the hash code
     * @return <code>this</code> instance.
     */
    public HashCodeCalculator addBooleanArray(boolean[] value)
    {
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                addBoolean(value[i]);
            }
        }
        else {
            // A null array only multiplies the hash, so it hashes like an added value of 0.
            hash *= multiplier;
        }
        return this;
    }

    /**
     * <p>
     * Adds a <code>byte</code> hash code.
     * </p>
     * 
     * @param value the byte to add to the hash code
     * @return <code>this</code> instance.
     */
    public HashCodeCalculator addByte(byte value)
    {
        // Bytes, chars and shorts are widened to int; negative bytes and shorts keep their sign.
        hash = multiplier * hash + value;
        return this;
    }

    /**
     * <p>
     * Adds a <code>byte</code> array hash code.
     * </p>
     * 
     * @param value the byte array to add to the hash code
     * @return <code>this</code> instance.
     */
    public HashCodeCalculator addByteArray(byte[] value)
    {
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                addByte(value[i]);
            }
        }
        else {
            hash *= multiplier;
        }
        return this;
    }

    /**
     * <p>
     * Adds a <code>char</code> hash code.
     * </p>
     * 
     * @param value the char to add to the hash code
     * @return <code>this</code> instance.
     */
    public HashCodeCalculator addChar(char value)
    {
        hash = multiplier * hash + value;
        return this;
    }

    /**
     * <p>
     * Adds a <code>char</code> array hash code.
     * </p>
     * 
     * @param value the char array to add to the hash code
     * @return <code>this</code> instance.
     */
    public HashCodeCalculator addCharArray(char[] value)
    {
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                addChar(value[i]);
            }
        }
        else {
            hash *= multiplier;
        }
        return this;
    }

    /**
     * <p>
     * Adds a <code>double</code> hash code.
     * </p>
     * 
     * @param value the double to add to the hash code
     * @return <code>this</code> instance.
     */
    public HashCodeCalculator addDouble(double value)
    {
        // Uses the bit pattern, so -0.0 and 0.0 hash differently and equal NaN bit patterns hash
        // alike.
        return addLong(Double.doubleToLongBits(value));
    }

    /**
     * <p>
     * Adds a <code>double</code> array hash code.
     * </p>
     * 
     * @param value the double array to add to the hash code
     * @return <code>this</code> instance.
     */
    public HashCodeCalculator addDoubleArray(double[] value)
    {
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                addDouble(value[i]);
            }
        }
        else {
            hash *= multiplier;
        }
        return this;
    }

    /**
     * <p>
     * Adds a <code>float</code> hash code.
     * </p>
     * 
     * @param value the float to add to the hash code
     * @return <code>this</code> instance.
     */
    public HashCodeCalculator addFloat(float value)
    {
        hash = multiplier * hash + Float.floatToIntBits(value);
        return this;
    }

    /**
     * <p>
     * Adds a <code>float</code> array hash code.
     * </p>
     * 
     * @param value the float array to add to the hash code
     * @return <code>this</code> instance.
     */
    public HashCodeCalculator addFloatArray(float[] value)
    {
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                addFloat(value[i]);
            }
        }
        else {
            hash *= multiplier;
        }
        return this;
    }

    /**
     * <p>
     * Adds an <code>int</code> hash code.
     * </p>
     * 
     * @param value the int to add to the hash code
     * @return <code>this</code> instance.
     */
    public HashCodeCalculator addInt(int value)
    {
        hash = multiplier * hash + value;
        return this;
    }

    /**
     * <p>
     * Adds an <code>int</code> array hash code.
     * </p>
     * 
     * @param value the int array to add to the hash code
     * @return <code>this</code> instance.
     */
    public HashCodeCalculator addIntArray(int[] value)
    {
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                addInt(value[i]);
            }
        }
        else {
            hash *= multiplier;
        }
        return this;
    }

    /**
     * <p>
     * Adds a <code>long</code> hash code.
     * </p>
     * 
     * @param value the long to add to the hash code
     * @return <code>this</code> instance.
     */
    public HashCodeCalculator addLong(long value)
    {
        // Folds the high and low halves together; the shift is arithmetic, so a negative long has
        // its upper bits set to ones. Example: value 1 adds 1.
        hash = multiplier * hash + (int) (value ^ (value >> 32));
        return this;
    }

    /**
     * <p>
     * Adds an <code>long</code> array hash code.
     * </p>
     * 
     * @param value the long array to add to the hash code
     * @return <code>this</code> instance.
     */
    public HashCodeCalculator addLongArray(long[] value)
    {
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                addLong(value[i]);
            }
        }
        else {
            hash *= multiplier;
        }
        return this;
    }

    /**
     * <p>
     * Adds an <code>Object</code> hash code.
     * </p>
     * 
     * <p>
     * This method will handle primitive arrays, as well as arrays of Objects. Multi-dimensional
     * primitive arrays are also handled correctly by this method.
     * </p>
     * 
     * @param object the Object to add to the hash code.
     * @return <code>this</code> instance.
     */
    public HashCodeCalculator addObject(Object object)
    {
        if (object == null) {
            hash *= multiplier;
        }
        else {
            // Arrays are hashed element by element, because an array's own hashCode depends on
            // identity, not on its content.
            if (object.getClass().isArray()) {
                // 'Switch' on type of array, to dispatch to the correct handler
                // This handles multi dimensional arrays
                if (object instanceof long[]) {
                    addLongArray((long[]) object);
                }
                else if (object instanceof int[]) {
                    addIntArray((int[]) object);
                }
                else if (object instanceof short[]) {
                    addShortArray((short[]) object);
                }
                else if (object instanceof char[]) {
                    addCharArray((char[]) object);
                }
                else if (object instanceof byte[]) {
                    addByteArray((byte[]) object);
                }
                else if (object instanceof double[]) {
                    addDoubleArray((double[]) object);
                }
                else if (object instanceof float[]) {
                    addFloatArray((float[]) object);
                }
                else if (object instanceof boolean[]) {
                    addBooleanArray((boolean[]) object);
                }
                else {
                    // Not an array of primitives
                    addObjectArray((Object[]) object);
                }
            }
            else {
                // Integer arithmetic wraps on overflow, which is intended for a hash.
                hash = multiplier * hash + object.hashCode();
            }
        }
        return this;
    }

    /**
     * <p>
     * Adds an <code>Object</code> array hash code.
     * </p>
     * 
     * @param value the Object array to add to the hash code
     * @return <code>this</code> instance.
     */
    public HashCodeCalculator addObjectArray(Object[] value)
    {
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                addObject(value[i]);
            }
        }
        else {
            hash *= multiplier;
        }
        return this;
    }

    /**
     * <p>
     * Adds a <code>short</code> hash code.
     * </p>
     * 
     * @param value the short to add to the hash code
     * @return <code>this</code> instance
     */
    public HashCodeCalculator addShort(short value)
    {
        hash = multiplier * hash + value;
        return this;
    }

    /**
     * <p>
     * Adds a <code>short</code> array hash code.
     * </p>
     * 
     * @param value the short array to add to the hash code
     * @return <code>this</code> instance.
     */
    public HashCodeCalculator addShortArray(short[] value)
    {
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                addShort(value[i]);
            }
        }
        else {
            hash *= multiplier;
        }
        return this;
    }

    /**
     * <p>
     * Return a hash code based on the data collected so far.
     * </p>
     * 
     * @return a hash code based on the object's appended data
     */
    public int toHashCode()
    {
        // Example: from 17, adding int 5 gives 17 * 37 + 5 = 634.
        return hash;
    }

    /**
     * @return the hash code computed from the data collected so far
     */
    @Override
    public int hashCode()
    {
        return toHashCode();
    }

}
