package com.lanladex.domain.identity.relation;

import java.nio.ByteBuffer;

public enum ERelationStatus{
    CONFIRMED, CONNECTED, WANTS, UNDECIDED, DECLINES;

    /**
     * Creates a RelationStatus from a ByteBuffer.
     *
     * @param be the ByteBuffer, containing the RelationStatus.
     * @return the RelationStatus, represented by this ByteBuffer.
     */
    public static ERelationStatus createFromData(ByteBuffer be){
        // Reads a single signed byte; values outside 0..4 throw ArrayIndexOutOfBoundsException.
        return values()[be.get()];
    }

    /**
     * Converts a RelationStatus into a ByteBuffer.
     *
     * @param out the ByteBuffer, where the RelationStatus should be written to.
     */
    public void toBytes(ByteBuffer out) {
        // Stored as a single byte, so at most 128 constants keep a non-negative encoding.
        out.put((byte) this.ordinal());
    }

    /**
     * @return true if UNDECIDED or DECLINES
     */
    public boolean canDispose(){
        // The non-short-circuit | is fine here because the operands are plain comparisons.
        return this == UNDECIDED | this == DECLINES;
    }

    /**
     * @return true if CONFIRMED, CONNECTED or WANTS
     */
    public boolean isWants(){
        return this == WANTS | this== CONNECTED | this == CONFIRMED;
    }
    
    
}
