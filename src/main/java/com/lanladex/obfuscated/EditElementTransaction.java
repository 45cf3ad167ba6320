/*
 * Transaction type 241 that asks for the edit-element write access, adds a deletion-tracking step
 * after the parent's steps, and when run applies each pending key to the base element taken from
 * the branch. Its serialized body defines no fields of its own: writing records zero entries, and
 * reading hands every tagged entry to addEntry so nothing is lost.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class EditElementTransaction extends AbstractTransaction {

    public static final EWriteAccessType EDIT_ACCESS_TYPE;
    /**
     * Holds ElementKey objects, as runSteps casts them; it starts empty, and runSteps aborts on it
     * if nothing has been added.
     */
    ArrayList pendingKeys;
    static final boolean $assertionsOff;

    public EditElementTransaction(BaseElement baseElement) {
        super(baseElement);
        pendingKeys = new ArrayList();
    }

    @Override
    protected EWriteAccessType[] collectAccessTypes(Element2[] elems) {
        // The same single edit type is returned whatever elements are passed in.
        return (new EWriteAccessType[]{EDIT_ACCESS_TYPE});
    }

    @Override
    protected void addSteps(ArrayList l) {
        super.addSteps(l);
        // The deletion tracker runs after the parent's steps.
        l.add(new ElementDeletionTracker(this));
    }

    @Override
    protected void runSteps(ElementBranch branch) throws TransactionSilentAbortException {
        // The first branch argument must be a BaseElement or the cast fails before any key is
        // handled.
        BaseElement baseElement = (BaseElement) branch.getArguments()[0];
        // With no pending keys the transaction aborts silently instead of doing nothing.
        if (pendingKeys.isEmpty()) {
            throw new TransactionSilentAbortException();
        }
        for (Iterator it = pendingKeys.iterator(); it.hasNext();) {
            ElementKey key = (ElementKey) it.next();
            // Group keys are marked deleted in the key set; any other key clears the element's
            // access info.
            if (key.isOfTypes(ElementTypeCodes.GROUP_G)) {
                baseElement.getKeySet().markDeleted(key);
            } else {
                baseElement.setAccessInfo((Link2) null);
            }
        }
    }

    @Override
    public short getType() {
        return 241;
    }

    public EditElementTransaction() {
    }

    @Override
    public int readBody(ByteBuffer data) {
        int result = super.readBody(data);
        // The count is a signed byte, so a value above 127 reads as negative and no entries are
        // read.
        int entries = data.get();
        for (int i = 0; i < entries; i++) {
            int length = BinaryCodec.readEncodedShort(data);
            int tag = data.getInt();
            int start = data.position();
            addEntry(data, length, tag, result);
            checkReadLength(data, start, length, tag);
        }
        // Returns one above the parent's result, the same level numbering writeBody uses.
        return (result + 1);
    }

    @Override
    public int writeBody(ByteBuffer data) {
        int result = super.writeBody(data);
        byte count = 0;
        int countPosition = reserveByte(data);
        // No fields were added, so the reserved count byte is filled with zero.
        writeEntries(data, count, countPosition, result);
        return (result + 1);
    }

    static {
        // Set once at class load and returned by collectAccessTypes for every call.
        EDIT_ACCESS_TYPE = EWriteAccessType.EDIT_ELEMENT;
        $assertionsOff = !((EditElementTransaction.class).desiredAssertionStatus());
    }
}
