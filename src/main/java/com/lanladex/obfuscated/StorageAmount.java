/*
 * Amount of storage in a given unit, written to and read from a byte buffer and convertible to a
 * byte count.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EStorageUnit;

import java.nio.ByteBuffer;

public class StorageAmount
{
    private final long amount;
    private final EStorageUnit unit;
    
    public StorageAmount(final long amount, final EStorageUnit unit) {
        this.amount = amount;
        this.unit = unit;
    }
    
    public static StorageAmount fromBytes(final ByteBuffer byteBuffer) {
        // Reads an 8-byte amount, then a 4-byte unit ordinal, matching toBytes. An ordinal outside
        // the unit values throws ArrayIndexOutOfBoundsException, and reordering the unit constants
        // changes what stored bytes mean.
        return new StorageAmount(byteBuffer.getLong(), EStorageUnit.values()[byteBuffer.getInt()]);
    }
    
    public void toBytes(final ByteBuffer byteBuffer) {
        byteBuffer.putLong(this.amount);
        byteBuffer.putInt(this.unit.ordinal());
    }
    
    @Override
    public String toString() {
        return Long.toString(this.amount) + this.unit;
    }
    
    public long getStorage() {
        return this.amount * this.unit.getToBytesMultiplier();
    }
}
