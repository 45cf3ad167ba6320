/*
 * Serialisable message pairing a Link2 subject with a byte weight and a StatsData breakdown.
 * writeBody always emits the weight, and emits the breakdown and the subject only when they are
 * non-null, each as a tagged length-prefixed field. readBody walks the stored entries, fills the
 * matching fields and passes the rest to addEntry. readValues asserts that a breakdown is present
 * after reading, and toBytes asserts the same before writing. clone deep-copies only the
 * breakdown.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.ByteBuffer;

public class Score extends SerializableMessage implements Cloneable {
    private Link2 subject;

    private byte weight;

    private StatsData breakdown;

    /**
     * subject must be non-null (asserted); breakdown may be null here, but toBytes asserts it is
     * set before writing.
     */
    public Score(
            Link2 subject,
            byte weight,
            StatsData breakdown) {
        super();
        assert subject != null;
        this.subject = subject;
        this.weight = weight;
        this.breakdown = breakdown;
    }

    @Override
    public short getType() {
        return 1501;
    }

    public Link2 getSubject() {
        return this.subject;
    }

    @Override
    public String toString() {
        return "Score for " + this.subject + ": " + this.breakdown.toString();
    }

    @Override
    public Score clone() {
        Score result = null;
        try {
            result = (Score) super.clone();
            // The breakdown is cloned separately so the copy does not share it with the original;
            // subject is not cloned here.
            result.breakdown = this.breakdown.clone();
        } catch (CloneNotSupportedException e) {
            // Wrapped as unchecked, so clone needs no throws clause.
            throw new ApplicationRuntimeException(e);
        }
        return result;
    }

    @Override
    public void readValues(ByteBuffer bytes) {
        super.readValues(bytes);
        assert this.breakdown != null;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        assert this.breakdown != null;
        super.toBytes(buffer);
    }

    /**
     * Leaves every field unset for readBody to fill.
     */
    public Score() {
        super();
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int length = super.readBody(buffer);
        int numEntries = (int) buffer.get();
        for (int i = 0; i < numEntries; i++) {
            int subType = BinaryCodec.readEncodedShort(buffer);
            int entryLength = buffer.getInt();
            int entryStart = buffer.position();
            switch (entryLength) {
                case -1761899370:
                    this.breakdown = StatsData.fromBuffer(buffer);
                    break;
                case 1177533677:
                    this.weight = BinaryCodec.readByte(buffer);
                    break;
                case 3321850:
                    this.subject = Link2.fromBuffer(buffer);
                    break;
                default:
                    addEntry(buffer, subType, entryLength, length);
                    break;
            }
            checkReadLength(buffer, entryStart, subType, entryLength);
        }
        return length + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int length = super.writeBody(buffer);
        byte fieldCount = 0;
        int countBookmark = reserveByte(buffer);
        int fieldBookmark;
        if (this.breakdown != null) {
            fieldCount++;
            fieldBookmark = reserveLength(buffer, -1761899370);
            this.breakdown.toBytes(buffer);
            patchLength(buffer, fieldBookmark);
        }
        // The weight is always written, so one is added for it: breakdown null with subject set
        // gives 2, and both set gives 3.
        byte tmp = (byte) (fieldCount + 1);
        fieldBookmark = reserveLength(buffer, 1177533677);
        BinaryCodec.writeByte(this.weight, buffer);
        patchLength(buffer, fieldBookmark);
        if (this.subject != null) {
            tmp = (byte) (tmp + 1);
            fieldBookmark = reserveLength(buffer, 3321850);
            this.subject.toBytes(buffer);
            patchLength(buffer, fieldBookmark);
        }
        writeEntries(buffer, tmp, countBookmark, length);
        return length + 1;
    }
}
