/*
 * A recipient-addressed message with type tag 0xA3, carrying an owner key, an array of stamp
 * tuples and an optional action. The buffer constructor and toBytes use the same order after the
 * RecipientMessage part: a presence byte, then the action if present, then a packed tuple count,
 * the tuples, and last the owner key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class StampedAction extends RecipientMessage {
    private ElementKey owner;

    private ElementStampTupel[] stampTuples;

    private ActionInfo action;    
    
    public byte getType() {
        return (byte) 0xA3;
    }

    public StampedAction(ElementKey sender, ElementKey recipient, ElementKey owner, ElementStampTupel[] stampTuples, ActionInfo action) {
        // The super call takes recipient first and sender second, the reverse of this
        // constructor's parameter order.
        super(recipient, sender);
        this.stampTuples = stampTuples;
        this.owner = owner;
        this.action = action;
        
    }
    
    public ElementStampTupel[] getStampTuples() {
        return stampTuples;
    }
    
    public ElementKey getOwner() {
        return owner;
    }
    
    public StampedAction(ByteBuffer data) {
        super(data);
        assert (data != null);
        
        // A zero byte means no action. Any other value means an action follows, though toBytes
        // only ever writes 1.
        if (data.get() == 0) {
            action = null;
        }
        else {
            action = ActionInfo.fromBuffer(data);
        }
        
        int size = BinaryCodec.readPackedInt(data);
        
        // Rejects a negative count, or one larger than the bytes left, before the array is
        // allocated, so a corrupt count cannot force a huge allocation.
        if (size < 0 || size > data.remaining()) {
            throw new BufferUnderflowException();
        }
        
        stampTuples = new ElementStampTupel[size];
        
        for (int x = 0; x < size; x++) {
            ElementStampTupel stampTup = ElementStampTupel.createFromData(data);
            
            stampTuples[x] = stampTup;
        }
        
        owner = ElementKey.createFromData(data);
    }
    
    public void toBytes(ByteBuffer data) {
        super.toBytes(data);
        assert (data != null);
        
        if (action == null) {
            data.put((byte) 0);
        }
        else {
            data.put((byte) 1);            
            action.toBytes(data);
        }
        
        // toBytes needs non-null tuples, non-null tuple entries and a non-null owner. Assertions
        // check this only when they are enabled.
        assert (stampTuples != null);
        BinaryCodec.writePackedInt(stampTuples.length, data);
        
        for (ElementStampTupel stampTuple : stampTuples) {
            assert (stampTuple != null);
            stampTuple.toBytes(data);
        }
        
        assert (owner != null);
        owner.toBytes(data);
    }
    
    public String toString() {
        String res = super.toString();
        
        res += "\t\taction: " + action + "\n";
        
        if (stampTuples != null) {
            res += "\t\tElementStampTupel[" + stampTuples.length + "]:" + "\n";
            
            for (ElementStampTupel stampTuple : stampTuples) {
                res += "\t\t\tvar2: " + stampTuple + "\n";
            }
        }
        
        res += "\t\towner: " + owner + "\n";
        
        return res;
    }
}
