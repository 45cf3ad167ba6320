/*
 * Silent transaction on a target key that also carries a second key. runSteps aborts it silently
 * unless the ElementStore given as the branch's first argument reports otherKey as blocked. The
 * binary body has no fields of its own: writeBody writes the superclass body, a count byte and
 * whatever writeEntries adds, and readBody hands every tagged entry to addEntry. otherKey is not
 * part of that body, so an instance from the empty constructor has it null.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;

public class ElementKeyPairMessage extends AbstractTransaction {

    private ElementKey otherKey;

    /**
     * Create transaction
     */
    public ElementKeyPairMessage(ElementKey target, ElementKey otherKey) {
        // The target key is passed for both superclass parameters.
        super(target, target);
        this.otherKey = otherKey;
    }

    @Override
    protected boolean isSilent() {
        return true;
    }

    @Override
    protected void runSteps(ElementBranch branch) throws TransactionSilentAbortException {
        // Requires the first branch argument to be an ElementStore, or the cast fails; a key that
        // is not blocked ends the transaction through TransactionSilentAbortException.
        if (!((ElementStore) branch.getArguments()[0]).isBlocked(otherKey)) throw new TransactionSilentAbortException();
    }

    @Override
    public short getType() {
        return 224;
    }

    /**
     * Empty constructor for binary deserialization
     */
    public ElementKeyPairMessage() {
    }

    @Override
    public int readBody(java.nio.ByteBuffer buf) {
        int readPositionMain = super.readBody(buf);
        int serializationModeCurrent;
        int valueByteLengthCurrent;
        int indexBodyCurrent;
        byte numberElement = buf.get();

        // count body
        for (int i = 0; i < numberElement; ++i) {
            serializationModeCurrent = BinaryCodec.readEncodedShort(buf);
            indexBodyCurrent = buf.getInt();
            valueByteLengthCurrent = buf.position();

            // This class knows no tags, so every entry goes straight to addEntry.
            addEntry(buf, serializationModeCurrent, indexBodyCurrent, readPositionMain);

            this.checkReadLength(buf, valueByteLengthCurrent, serializationModeCurrent, indexBodyCurrent);

        }

        readPositionMain += 1; // count number of elements
        return readPositionMain;
    }

    @Override
    public int writeBody(java.nio.ByteBuffer buf) {
        int serializationModeCurrent = 0;
        int serializationModeReserved;
        int totalSize = 0;

        totalSize += super.writeBody(buf);

        // number of elements written
        serializationModeReserved = reserveByte(buf);

        // write all sections
        writeEntries(buf, (byte) serializationModeCurrent, serializationModeReserved, totalSize);

        totalSize += 1; // count number of elements
        return totalSize;

    }

}
