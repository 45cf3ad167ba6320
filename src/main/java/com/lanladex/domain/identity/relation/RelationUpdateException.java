/*
 * Serializable exception holding a relation change as a ChangeEvent kept by the base class, plus a
 * flag that says whether the update was already done. The flag is sent as one byte after the base
 * fields.
 */
package com.lanladex.domain.identity.relation;

import com.lanladex.common.exception.LanladexObjectException;
import com.lanladex.obfuscated.ChangeEvent;

import java.nio.ByteBuffer;

/**
 * Thrown when updating a relation fails.
 */
public class RelationUpdateException extends LanladexObjectException {

    private boolean alreadyDone;

    public RelationUpdateException(ChangeEvent relation, boolean alreadyDone) {
        super(relation);
        this.alreadyDone = alreadyDone;
    }

    public RelationUpdateException() {
        super();
    }

    /**
     * Casts the base class's stored object, so it throws ClassCastException if the stored object
     * is not a ChangeEvent.
     */
    public ChangeEvent getRelation() {
        return (ChangeEvent) super.getObject();
    }

    public boolean isUpdateObsolete() {
        return alreadyDone;
    }

    @Override
    public void readCustom(ByteBuffer in, int version) {
        super.readCustom(in, version);
        // Only the byte 1 reads as true; any other value, such as 0 or 2, reads as false.
        alreadyDone = in.get() == 1 ? true : false;
    }

    @Override
    public void writeCustom(ByteBuffer out) {
        super.writeCustom(out);
        out.put((byte) (alreadyDone ? 1 : 0));
    }

    @Override
    public short getType() {
        return (short) 1818;
    }

    @Override
    public Exception createCopyWithoutCause() {
        return new RelationUpdateException(getRelation(), alreadyDone);
    }
}
