package com.lanladex.obfuscated;

import java.nio.ByteBuffer;
import java.util.HashSet;

/**
 * A name that also stores the time when it was first assigned (time since epoch measured in seconds).
 */
public class TimedName implements Comparable {

    private String value;

    /** Seconds since epoch. */
    private int second;

    /**
     * Creates a TimedName with the current time.
     */
    public TimedName(String aValue) {
        value = format(aValue);

        long seconds = ServerClock.currentServerMillis() / 1000;
        // The seconds must fit in an int, which bounds the time that can be stored.
        assert seconds < Integer.MAX_VALUE;
        second = (int) seconds;
    }

    /**
     * Trims, lower-cases and removes every character that is not a letter or digit, e.g. " My-File
     * 2 " becomes "myfile2". Input that is only symbols gives an empty name.
     */
    public static String format(String name) {
        name = name.trim().toLowerCase();
        char[] ca = name.toCharArray();

        for (int i = 0; i < ca.length; i++) {
            if (!isNameChar(ca[i])) {
                // Replace with blank; remove all blanks in the end
                ca[i] = ' ';
            }
        }

        name = (new String(ca)).replace(" ", "");
        return name;
    }

    /**
     * A letter or a number
     */
    private static boolean isNameChar(char c) {
        if (Character.isLetter(c) || Character.isDigit(c)) {
            return true;
        }

        return false;
    }

    /**
     * Constructor; reads a TimedName from the supplied ByteBuffer.
     */
    public TimedName(ByteBuffer b) {
        // Record tag 3 is followed by the int seconds and a UTF-16 string, the same order toBytes
        // writes.
        byte ele = b.get();
        assert ele == 3;

        second = b.getInt();
        value = BinaryCodec.readUtf16String(b);
    }

    public String getValue() {
        return value;
    }

    /**
     * Compares 'name' fields. Time when the name was created will be ignored.
     * 
     * @param tn The name.
     * @return <0 if the value is less, >0 if greater, 0 if equal.
     */
    public int compareNames(TimedName tn) {
        return value.compareTo(tn.getValue());
    }

    @Override
    public boolean equals(Object o) {
        // Throws ClassCastException when the argument is not a TimedName.
        if (compareNames((TimedName) o) == 0) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        return value;
    }

    /**
     * Read the bytes from the ByteBuffer and create a new TimedName.
     */
    public static TimedName readTimedName(ByteBuffer b) {
        return new TimedName(b);
    }

    /**
     * Create bytes representing this element.
     * 
     * @param b ByteBuffer where the data is written to.
     */
    public void toBytes(ByteBuffer b) {
        b.put((byte) 3);
        b.putInt(second);
        BinaryCodec.writeUtf16String(value, b);
    }

    /**
     * A null side returns the other array itself. For equal names, the one from local is kept. The
     * result order is not defined.
     */
    public static TimedName[] mergeNames(TimedName[] local, TimedName[] remote) {
        if (local == null)
            return remote;
        if (remote == null)
            return local;

        HashSet merged = new HashSet();
        for (TimedName n : local) {
            merged.add(n);
        }

        for (TimedName n : remote) {
            merged.add(n);
        }

        return (TimedName[]) merged.toArray(new TimedName[merged.size()]);
    }

    public int compareTo(Object o) {
        return compareNames((TimedName) o);
    }
}
