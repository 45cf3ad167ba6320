package com.lanladex.domain.identity.users;

import java.nio.ByteBuffer;

public enum EPeriod{
    YEAR, TWOYEAR;

    /**
     * @return the duration in milliseconds
     */
    public long getMillis(){
        switch(this){
            case YEAR:
                // 365.25 days × 86 400 000 ms = 31 557 600 000.
                return 31557600000L; // 365.25 days
            case TWOYEAR:
                return 63115200000L; // 730.5 days

        }
        // Never reached for the current constants; it only satisfies the compiler.
        return 31557600000L;
    }

    /**
     * Creates an EPeriod from a ByteBuffer.
     *
     * @param bb the ByteBuffer, containing the period.
     * @return the period, represented by this ByteBuffer.
     */
    public static EPeriod createFromData(ByteBuffer bb) {
        // Stored as an int ordinal; an unknown value throws ArrayIndexOutOfBoundsException.
        return EPeriod.values()[bb.getInt()];
    }

    /**
     * Converts this {@link com.lanladex.domain.identity.users.EPeriod} into a ByteBuffer.
     *
     * @param out
     */
    public void toBytes(ByteBuffer out) {
        out.putInt(this.ordinal());
    }
}
