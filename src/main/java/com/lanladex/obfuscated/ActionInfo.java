/*
 * Holds one action record that is read from and written to a ByteBuffer: an action id, two short
 * flag fields, owner keys, a parent key and target keys. fromBuffer and toBytes share one layout:
 * tag byte 3, int id, short flags, short extraFlags, an int key count or Integer.MAX_VALUE for
 * null keys, the keys, the parent key, an int target count, then the targets. writeTo expands the
 * record into one ElementAction per target, so getCount matches the number of entries written.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.NotPossibleException;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class ActionInfo extends DataRecord2 {

    private int actionId = -1;

    private ElementKey [] keys;
    
    private ElementKey[] targets;

    private short flags;

    private short extraFlags;
    
    private ElementKey parentKey;

    @Override
    public String toString() {
        String keyStr = (keys != null && keys.length > 0) ? keys[0].toString()
                .replace("ElementKey", "ek") : "null";
        String extra = extraFlags != 0 ? ", "+extraFlags : "";
        return "Action[" + keyStr + ", " + actionId + ", " + extra + "]";
    }

    @Override
    public int getSize() {
        return actionId;
    }

    @Override
    public ElementKey[] getKeys() {
        return keys;
    }

    @Override
    public short getType() {
        return flags;
    }

    @Override
    public int getCount() {
        return targets.length;
    }

    /**
     * Fills array[offset] through array[offset + targets.length - 1] and returns the next free
     * index. With 3 targets and offset 5, slots 5 to 7 are filled and 8 is returned. The caller
     * must size the array for getCount entries past offset.
     */
    @Override
    protected int writeTo(DataRecord2[] array, HashMap lookup, int offset) {
        for (int j = 0; j < targets.length; j++)
            array[j+offset] = new ElementAction(j, actionId, flags, keys, targets[j],
                    parentKey);
        return targets.length + offset;
    }

    @Override
    public ElementKey getTarget() {
        throw new NotPossibleException();
    }
    
    public ElementKey [] getTargets(){
        return targets;
    }
    
    /**
     * With no keys, the first target serves as owner, so a record without keys needs at least one
     * target here.
     */
    @Override
    public ElementKey getOwner() {
        return 0 == keys.length ? targets[0] : getKeys()[0];
    }

    @Override
    public ElementKey getSource() {
        return null;
    }

    @Override
    public int hashCode() {
        return actionId;
    }

    @Override
    public boolean equals(Object obj) {
        ActionInfo other = (ActionInfo) obj;
        return other.actionId == actionId
                && other.getOwner().equals(getOwner());
    }
    
    private ActionInfo(){
        //hidden
    }

    @Override
    public boolean accept(ElementKeyAccess access) {
        return false;
    }

    public static ActionInfo fromBuffer(ByteBuffer buffer) {
        byte type = buffer.get();
        assert type == 3;
        ActionInfo a = new ActionInfo();
        a.actionId = buffer.getInt();
        a.flags = buffer.getShort();
        a.extraFlags = buffer.getShort();
        int keyCount = buffer.getInt();
        // Integer.MAX_VALUE marks keys that were null when written; it is read back as an empty
        // array, not as null.
        if(keyCount != Integer.MAX_VALUE){
            a.keys = new ElementKey [checkCount(keyCount, buffer)];
            for(int i=0; i<keyCount; i++)
                a.keys[i] = ElementKey.createFromData(buffer);
        }
        else {
            a.keys = new ElementKey[0];
        }
        // A parent key is always present in the data, because toBytes writes ElementKey.WORLD in
        // place of a null one.
        a.parentKey = ElementKey.createFromData(buffer);
        a.targets = new ElementKey[checkCount(buffer.getInt(), buffer)];
        for (int i = 0; i < a.targets.length; i++) {
            a.targets[i] = ElementKey.createFromData(buffer);
        }
        return a;
    }

    /**
     * A negative count throws IllegalArgumentException and a count larger than the bytes left
     * throws BufferUnderflowException, both before an array of that length is allocated. A count
     * of 1000 with 40 bytes remaining throws.
     */
    private static int checkCount(int count, ByteBuffer buffer) {
        if (count < 0) {
            throw new IllegalArgumentException("Invalid element count: " + count);
        }
        if (count > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        return count;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        buffer.put((byte) 3);
        buffer.putInt(actionId);
        buffer.putShort(flags);
        buffer.putShort(extraFlags);
        if (keys != null) {
            buffer.putInt(keys.length);
            for (ElementKey k : keys)
                k.toBytes(buffer);
        }
        else {
            buffer.putInt(Integer.MAX_VALUE);
        }
        // The null parent key is replaced in this object too, so later calls also see WORLD.
        if (parentKey == null) parentKey = ElementKey.WORLD;
        parentKey.toBytes(buffer);
        buffer.putInt(targets.length);
        for (ElementKey k : targets) {
            k.toBytes(buffer);
        }
    }
    
}
