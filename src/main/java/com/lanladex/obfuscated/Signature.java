package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

/**
 * A signature over a region of a message buffer. It is written twice: the first write marks the
 * start of the signed region (marker byte 1), the second write puts the signature for it (marker
 * byte 2, 6 or 8, see SignatureRecord2).
 */
public abstract class Signature implements Cloneable, PartitioningKeyHolder {

    private final ElementKey elementKey;

    private final ElementKey parentKey;

    protected Signature(ElementKey elementKey) {
        this(elementKey, null);
    }

    protected Signature(ElementKey elementKey, ElementKey parentKey) {
        this.elementKey = elementKey;
        this.parentKey = parentKey;
    }

    public ElementKey getElementKey() {
        return elementKey;
    }

    public ElementKey getParentKey() {
        return parentKey;
    }

    /**
     * A message partitioned by its signature goes with the element the signature is made for.
     */
    public short getPartitioningKey() {
        return elementKey.getPartitioningKey();
    }

    public abstract void toBytes(ByteBuffer buffer);

    /**
     * Writes the number of keys (0, 1 or 2) and then the keys; SignatureRecord2.readFrom reads
     * them back.
     */
    protected void writeKeys(ByteBuffer buffer) {
        if (elementKey == null) {
            buffer.put((byte) 0);
        } else if (parentKey == null) {
            buffer.put((byte) 1);
            elementKey.toBytes(buffer);
        } else {
            buffer.put((byte) 2);
            elementKey.toBytes(buffer);
            parentKey.toBytes(buffer);
        }
    }

    /**
     * Reads a signature written by toBytes: marker 1 is the start of a signed region, markers 2, 6
     * and 8 are a signature.
     */
    public static Signature read(ByteBuffer buffer) {
        byte marker = buffer.get();
        if (marker == 1) {
            return new SimpleFlagElement(buffer);
        }
        return SignatureRecord2.readFrom(marker, buffer);
    }

    @Override
    public Signature clone() {
        try {
            return (Signature) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
