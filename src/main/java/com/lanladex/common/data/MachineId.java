/*
 * Wraps an int machine id that compares, hashes and serializes by that int alone, and can produce
 * an ElementKey carrying it.
 */
package com.lanladex.common.data;

import com.lanladex.common.domain.ElementKey;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class MachineId implements Serializable, Comparable {

    private int id;

    public MachineId(int id) {
        // Only non-negative ids, -7 and -8 pass, and only when assertions are enabled.
        assert id >= 0 || id == -7 || id == -8;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public ElementKey getMachineElementKey() {
        // The id goes in the middle position, with -1 in the other two.
        return new ElementKey(-1, id, (byte)-1);
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof MachineId) {
            if(((MachineId)o).getId() == id) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Plain int subtraction, which compareTo reuses. Ids 5 and 3 give 2, so the larger id sorts
     * later.
     */
    public int difference(MachineId machineId) {
        return this.id - machineId.getId();
    }

    public String toString() {
        return new StringBuilder("Machine Id ").append(id).toString();
    }

    public void toBytes(ByteBuffer byteBuffer) {
        byteBuffer.putInt(id);
    }

    public static MachineId createFromData(ByteBuffer byteBuffer) {
        return new MachineId(byteBuffer.getInt());
    }

    public int compareTo(Object o) {
        return difference((MachineId) o);
    }
}
