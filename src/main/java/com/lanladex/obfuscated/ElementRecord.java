/*
 * Message carrying three element keys, a stamp, a record and start and end signature markers,
 * which can be written to and rebuilt from a ByteBuffer. The field constructor takes one
 * signature, clones it and uses that one clone for both markers. The ByteBuffer constructor reads
 * fields in exactly the order toBytes writes them, each after a presence byte where 0 means null.
 * Partitioning uses the primary key, and visit keeps an ApprovalMessage4 built from a response.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class ElementRecord extends AbstractTypedMessage2 implements ItemVisitor {
    private ElementKey primaryKey;
    private ElementKey secondaryKey;
    private ElementStamp syncId;
    private ElementKey thirdKey;
    private AbstractRecord searchFlags;
    /**
     * Set only by visit; neither toBytes nor toString includes it, so it does not survive
     * serialization.
     */
    private ApprovalMessage4 pendingCallback;
    private Signature startMarker;
    private Signature endMarker;

    public ElementRecord(ElementKey k1, ElementKey k2, ElementStamp id, ElementKey k4,
                         AbstractRecord affect5, Signature signature) {
        this.primaryKey = k1;
        this.secondaryKey = k2;
        this.syncId = id;
        this.thirdKey = k4;
        this.searchFlags = affect5;
        // Both markers refer to the same object returned by clone().
        this.startMarker = signature.clone();
        this.endMarker = this.startMarker;

    }

    @Override
    public byte getType() {
        return 44;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    public void visit(ItemArrayMessage response) {
        this.pendingCallback = new ApprovalMessage4(response);
    }

    @Override
    public PartitioningKey getMessageType() {
        // Built from primaryKey alone, so the other fields do not affect partitioning.
        return new PartitioningKey(primaryKey);
    }

    public ElementRecord(ByteBuffer b) {
        // The base class consumes its bytes first, matching toBytes, which writes the superclass
        // part before these fields.
        super(b);
        assert b != null;
        byte flag;

        // Wire order is start marker, primary, secondary, third key, searchFlags, syncId, end
        // marker, each as a flag byte then the value only when the flag is non-zero; a record with
        // every field null adds seven 0 bytes after the base part.
        flag = b.get();
        if (flag == 0) {
            startMarker = null;
        } else {
            startMarker = Signature.read(b);
        }
        flag = b.get();
        if (flag == 0) {
            this.primaryKey = null;
        } else {
            this.primaryKey = ElementKey.createFromData(b);
        }
        flag = b.get();
        if (flag == 0) {
            this.secondaryKey = null;
        } else {
            this.secondaryKey = ElementKey.createFromData(b);
        }
        flag = b.get();
        if (flag == 0) {
            this.thirdKey = null;
        } else {
            this.thirdKey = ElementKey.createFromData(b);
        }
        flag = b.get();
        if (flag == 0) {
            this.searchFlags = null;
        } else {
            this.searchFlags = (AbstractRecord) GeneralSerializer.INSTANCE.getLanladexSerializer()
                    .deserialize(b);
        }
        flag = b.get();
        if (flag == 0) {
            this.syncId = null;
        } else {
            this.syncId = ElementStamp.fromBytes(b);
        }
        flag = b.get();
        if (flag == 0) {
            endMarker = null;
        } else {
            endMarker = Signature.read(b);
        }
    }

    @Override
    public void toBytes(ByteBuffer b) {
        super.toBytes(b);
        assert b != null;
        // Any change to order or flag values here must be mirrored in the ByteBuffer constructor,
        // or reading will misalign every following field.
        if (startMarker == null) {
            b.put((byte) 0);
        } else {
            b.put((byte) 1);
            startMarker.toBytes(b);
        }
        if (this.primaryKey == null) {
            b.put((byte) 0);
        } else {
            b.put((byte) 1);
            primaryKey.toBytes(b);
        }
        if (this.secondaryKey == null) {
            b.put((byte) 0);
        } else {
            b.put((byte) 1);
            secondaryKey.toBytes(b);
        }
        if (this.thirdKey == null) {
            b.put((byte) 0);
        } else {
            b.put((byte) 1);
            thirdKey.toBytes(b);
        }
        if (this.searchFlags == null) {
            b.put((byte) 0);
        } else {
            b.put((byte) 1);
            this.searchFlags.toBytes(b);
        }
        if (this.syncId == null) {
            b.put((byte) 0);
        } else {
            b.put((byte) 1);
            syncId.toBytes(b);
        }
        if (endMarker == null) {
            b.put((byte) 0);
        } else {
            b.put((byte) 1);
            endMarker.toBytes(b);
        }

    }

    @Override
    public String toString() {
        // Labels are fixed strings and differ from the field names.
        String ret = super.toString();
        ret += "\t\taaaSignatureStartMarker: " + startMarker + "\n";
        ret += "\t\telementkey1: " + primaryKey + "\n";
        ret += "\t\telementkey2: " + secondaryKey + "\n";
        ret += "\t\telementkey4: " + thirdKey + "\n";
        ret += "\t\tsearchaffect5: " + searchFlags + "\n";
        ret += "\t\tsynchronizableid3: " + syncId + "\n";
        ret += "\t\tzzzSignatureEndMarker: " + endMarker + "\n";

        return ret;
    }
}
