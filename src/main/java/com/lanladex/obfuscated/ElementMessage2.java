/*
 * A typed message with type byte 68 that carries an element key, a lock state, and a start and end
 * signature, partitioned by its element key. One constructor builds it from values and the other
 * parses it from a buffer. toBytes writes the same four fields in the same order, each behind a
 * presence byte. refresh replaces the state object with a new ProcessMessage, and that state is
 * neither serialized nor shown by toString.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class ElementMessage2 extends AbstractTypedMessage2 implements Refreshable13 {

    private ElementKey elementKey;

    private LockState flag;

    private Signature signatureStart;

    private Signature signatureEnd;

    private ProcessMessage state;

    public ElementMessage2(ElementKey elementKey, LockState flag, Signature messageSignature) {
        this.elementKey = elementKey;
        this.flag = flag;
        // The start and end fields refer to the same clone, so both carry the same signature on
        // the wire.
        this.signatureStart = messageSignature.clone();
        this.signatureEnd = signatureStart;
    }

    @Override
    public byte getType() {
        return 68;
    }

    @Override
    public final boolean needsReplicationDecider() {
        return true;
    }

    @Override
    public void refresh() {
        this.state = new ProcessMessage();
    }

    @Override
    public PartitioningKey getMessageType() {
        return new PartitioningKey(elementKey);
    }

    /**
     * Each of the four fields is read as a presence byte, 0 meaning null, followed by the value if
     * present. The order must match toBytes.
     */
    public ElementMessage2(ByteBuffer bb) {
        super(bb);
        assert bb != null;

        byte isPresent;
        isPresent = bb.get();
        // Any nonzero presence byte counts as present, although toBytes only ever writes 1.
        if (isPresent == 0) {
            this.signatureStart = null;
        } else {
            this.signatureStart = Signature.read(bb);
        }

        isPresent = bb.get();
        if (isPresent == 0) {
            this.elementKey = null;
        } else {
            this.elementKey = ElementKey.createFromData(bb);
        }

        isPresent = bb.get();
        if (isPresent == 0) {
            this.flag = null;
        } else {
            this.flag = LockState.fromBuffer(bb);
        }

        isPresent = bb.get();
        if (isPresent == 0) {
            this.signatureEnd = null;
        } else {
            this.signatureEnd = Signature.read(bb);
        }
    }

    @Override
    public void toBytes(ByteBuffer bb) {
        // The parent's fields come first, matching the super(bb) call in the parsing constructor.
        super.toBytes(bb);
        assert bb != null;

        // A null field costs one byte. For example, a message with a start signature, a key and
        // nothing else writes 1 plus the signature, 1 plus the key, then 0 and 0.
        if (this.signatureStart == null) {
            bb.put((byte) 0);
        } else {
            bb.put((byte) 1);
            this.signatureStart.toBytes(bb);
        }

        if (this.elementKey == null) {
            bb.put((byte) 0);
        } else {
            bb.put((byte) 1);
            this.elementKey.toBytes(bb);
        }

        if (this.flag == null) {
            bb.put((byte) 0);
        } else {
            bb.put((byte) 1);
            this.flag.toBytes(bb);
        }

        if (this.signatureEnd == null) {
            bb.put((byte) 0);
        } else {
            bb.put((byte) 1);
            this.signatureEnd.toBytes(bb);
        }
    }

    @Override
    public String toString() {
        // Appends one tab-indented line per field to the parent's text, in wire order.
        String ST = super.toString();

        ST += "\t\taaaSignatureStartMarker: " + this.signatureStart + "\n";
        ST += "\t\telementkey1: " + this.elementKey + "\n";
        ST += "\t\tflag2: " + this.flag + "\n";
        ST += "\t\tzzzSignatureEndMarker: " + this.signatureEnd + "\n";

        return ST;
    }

}
