/*
 * Byte multipliers, each 1024 times the previous one.
 */
package com.lanladex.common.domain;

public enum EStorageUnit {

    B(1L),
    KB(1024L),
    MB(1024L*1024L),
    GB(1024L*1024*1024),
    /**
     * The leading long literal keeps these products from overflowing an int: PB is 2^50.
     */
    TB(1024L*1024*1024*1024),
    PB(1024L*1024*1024*1024*1024);

    private long toBytesMultiplier;

    private EStorageUnit(long toBytesMultiplier) {
        this.toBytesMultiplier = toBytesMultiplier;
    }

    public long getToBytesMultiplier() {
        return toBytesMultiplier;
    }
}
