/*
 * Holds two public, mutable objects compared by value: equals and hashCode read both fields, and
 * toString prints them as "(first, second)".
 */
package com.lanladex.obfuscated;

public class Pair {
    public Object first;
    public Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Pair) {
            Pair pair = (Pair)obj;
            if (first.equals(pair.first) && second.equals(pair.second))
                return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XOR is symmetric, so (a, b) and (b, a) share a hash, and a pair of two equal objects
        // hashes to 0.
        return first.hashCode() ^ second.hashCode();
    }

    @Override
    public String toString() {
        return "(" + first.toString() + ", " + second.toString() + ")";
    }

}
