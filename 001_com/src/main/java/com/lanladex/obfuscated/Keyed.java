package com.lanladex.obfuscated;

/**
 * Receives the array of action entries to show.
 */
public interface Keyed extends Callback4 {
    void receiveItems(ActionEntry[] mItems);
}
