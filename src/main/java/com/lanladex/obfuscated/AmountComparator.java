/*
 * Orders Sendable entries for an OutputQueue by their timestamps, earliest first: compare casts
 * both arguments to Sendable and returns their timestamp difference cast to int.
 */
package com.lanladex.obfuscated;

import java.util.Comparator;

class AmountComparator implements Comparator {
    final OutputQueue owner;

    AmountComparator(OutputQueue wtxOutputQueue) {
        super();
        this.owner = wtxOutputQueue;
    }

    public int compareEntries(Sendable wPkt, Sendable wPkt2) {
        return (int) (wPkt.getTimestamp() - wPkt2.getTimestamp());
    }

    public int compare(Object o1, Object o2) {
        return compareEntries((Sendable) o1, (Sendable) o2);
    }
}
