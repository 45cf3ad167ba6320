package com.lanladex.obfuscated;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Array helpers. Methods that change the length take the target array from the caller (sized for
 * the result), fill it and return it.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static int indexOf(Object[] array, Object element) {
        for (int i = 0; i < array.length; i++) {
            if (element == null ? array[i] == null : element.equals(array[i])) {
                return i;
            }
        }
        return -1;
    }

    public static boolean contains(Object[] array, Object element) {
        return indexOf(array, element) >= 0;
    }

    public static boolean contains(byte[] array, byte element) {
        for (byte b : array) {
            if (b == element) {
                return true;
            }
        }
        return false;
    }

    public static boolean equals(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    public static boolean equals(Object[] a, Object[] b) {
        return Arrays.equals(a, b);
    }

    public static <T> T[] copy(T[] array) {
        return array.clone();
    }

    /** Copies target.length elements of source, starting at from, into target. */
    public static <T> T[] copyRange(T[] source, int from, T[] target) {
        System.arraycopy(source, from, target, 0, target.length);
        return target;
    }

    /** Copies as many elements of source as fit into target. */
    public static <T> T[] resize(T[] source, T[] target) {
        System.arraycopy(source, 0, target, 0, Math.min(source.length, target.length));
        return target;
    }

    public static int[] resize(int[] source, int[] target) {
        System.arraycopy(source, 0, target, 0, Math.min(source.length, target.length));
        return target;
    }

    public static <T> T[] append(T[] source, T element, T[] target) {
        System.arraycopy(source, 0, target, 0, source.length);
        target[source.length] = element;
        return target;
    }

    public static byte[] append(byte[] source, byte element) {
        byte[] target = Arrays.copyOf(source, source.length + 1);
        target[source.length] = element;
        return target;
    }

    /** A null source is empty, as OnlineTimeLog.recordChange appends its first change to it. */
    public static long[] append(long[] source, long element) {
        long[] target = source == null ? new long[1] : Arrays.copyOf(source, source.length + 1);
        target[target.length - 1] = element;
        return target;
    }

    /** Appends the element and keeps at most max elements, dropping the oldest ones. */
    public static <T> T[] appendBounded(T[] source, T element, T[] target, int max) {
        append(source, element, target);
        return target.length > max ? Arrays.copyOfRange(target, target.length - max, target.length) : target;
    }

    public static <T> T[] insert(T[] source, int index, T element, T[] target) {
        System.arraycopy(source, 0, target, 0, index);
        target[index] = element;
        System.arraycopy(source, index, target, index + 1, source.length - index);
        return target;
    }

    public static <T> T[] concat(T[] first, T[] second, T[] target) {
        System.arraycopy(first, 0, target, 0, first.length);
        System.arraycopy(second, 0, target, first.length, second.length);
        return target;
    }

    public static <T> T[] removeAt(T[] source, int index, T[] target) {
        System.arraycopy(source, 0, target, 0, index);
        System.arraycopy(source, index + 1, target, index, source.length - index - 1);
        return target;
    }

    public static long[] removeAt(long[] source, int index) {
        long[] target = new long[source.length - 1];
        System.arraycopy(source, 0, target, 0, index);
        System.arraycopy(source, index + 1, target, index, source.length - index - 1);
        return target;
    }

    /** Removes the first element equal to the given one; returns source when there is none. */
    public static <T> T[] remove(T[] source, T element, T[] target) {
        int index = indexOf(source, element);
        return index < 0 ? source : removeAt(source, index, target);
    }

    public static long[] dropFirst(long[] source, int count) {
        return Arrays.copyOfRange(source, count, source.length);
    }

    /**
     * Sorts the first array, by the comparator or by natural order when it is null, and moves the
     * elements of the other arrays the same way.
     */
    public static void sortParallel(Comparator comparator, Object[][] arrays) {
        final Object[] keys = arrays[0];
        Integer[] order = new Integer[keys.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = Integer.valueOf(i);
        }
        final Comparator keyOrder = comparator;
        Arrays.sort(order, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                Object x = keys[a.intValue()];
                Object y = keys[b.intValue()];
                return keyOrder == null ? ((Comparable) x).compareTo(y) : keyOrder.compare(x, y);
            }
        });
        for (Object[] array : arrays) {
            Object[] sorted = (Object[]) Array.newInstance(array.getClass().getComponentType(), array.length);
            for (int i = 0; i < order.length; i++) {
                sorted[i] = array[order[i].intValue()];
            }
            System.arraycopy(sorted, 0, array, 0, array.length);
        }
    }

    public static int[] insert(int[] source, int index, int element) {
        int[] target = new int[source.length + 1];
        System.arraycopy(source, 0, target, 0, index);
        target[index] = element;
        System.arraycopy(source, index, target, index + 1, source.length - index);
        return target;
    }

    public static int[] removeAt(int[] source, int index) {
        int[] target = new int[source.length - 1];
        System.arraycopy(source, 0, target, 0, index);
        System.arraycopy(source, index + 1, target, index, source.length - index - 1);
        return target;
    }

    /** A copy of the array in random order. */
    public static <T> T[] shuffle(T[] array) {
        T[] copy = array.clone();
        Collections.shuffle(Arrays.asList(copy));
        return copy;
    }
}
