/*
 * A transaction that flips the deleted state of a set of member elements under one zone key. With
 * adding true it marks each member that is not yet deleted as deleted; with adding false it
 * restores each deleted member from an undo step. The constructor builds the change set, the
 * timestamp tracker, one SubscriptionFilter per key and, for restores only, the undo step, and
 * addSteps hands all of these to the base transaction. runSteps then edits the members and applies
 * the key operations, or aborts silently when nothing changed. readBody and writeBody carry only
 * the store record as a tagged entry after the superclass body.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ChangeAccessOperation extends AbstractTransaction {
    private AbstractRequestHandler store;
    private ElementKey[] keys;
    private boolean adding;
    protected ElementResolver changeSet;
    private ElementKeyTracker timestamp;
    private BaseTargetFinder undoLog;
    protected ArrayList keyOperations;

    public ChangeAccessOperation(ElementKey trigger, ElementKey zone, boolean adding, long opId, ElementKey... keys) {
        // The superclass gets a new array one element longer than keys, filled by
        // ArrayUtils.insert with zone at position 0 ahead of the member keys.
        super(trigger, ArrayUtils.insert(keys, 0, zone, new ElementKey[keys.length + 1]));
        assert keys.length > 0;
        this.keys = keys;
        this.adding = adding;
        this.timestamp = new ElementKeyTracker(zone, opId);
        this.changeSet = new ElementResolver();
        // The store's record type depends on the direction; the same object is returned by
        // getTrigger, shared by every SubscriptionFilter and is the only field writeBody writes.
        this.store = adding ? new GrantList(true) : new ElementCollection(true);
        this.keyOperations = new ArrayList();
        for (ElementKey key : keys) {
            this.keyOperations.add(new SubscriptionFilter(this.store, key, adding));
        }
        // The undo step exists only for restores, so undoLog stays null when adding and addSteps
        // must check for that.
        if (!adding) {
            this.undoLog = new BaseTargetFinder(zone);
        }
    }

    @Override
    protected void addSteps(ArrayList list) {
        // Steps are listed with the superclass steps first, then the change set, timestamp, one
        // filter per key, and the undo step last.
        super.addSteps(list);
        list.add(this.changeSet);
        list.add(this.timestamp);
        list.addAll(this.keyOperations);
        if (this.undoLog != null) {
            list.add(this.undoLog);
        }
    }

    @Override
    protected AbstractRecord getTrigger() {
        return this.store;
    }

    @Override
    protected void runSteps(ElementBranch branch) throws TransactionSilentAbortException {
        ElementKey nodeKey = getElementKey();
        // The broker must be the branch's first argument; any other type fails the cast.
        FolderNode broker = (FolderNode) branch.getArguments()[0];
        RecycleBin bin = this.changeSet.resolveKey(nodeKey, branch);
        ElementKey[] memberKeys = this.keys;
        int count = memberKeys.length;
        boolean any = false;
        for (int index = 0; index < count; index++) {
            // Each member is looked up by a composite key of this element's key and that member's
            // key.
            BaseElement element = (BaseElement) branch.getEntryByKey(new KeyKey(getElementKey(), memberKeys[index]));
            // A member is touched only when its state differs from the target: e.g. adding with
            // isDeleted false marks it deleted, while restoring with isDeleted true restores it;
            // already matching members are skipped.
            if (this.adding != element.isDeleted()) {
                any = true;
                if (this.adding) {
                    element.markDeleted(broker, this.timestamp.getRevision());
                    bin.onItemUpdated(element, broker);
                } else {
                    element.restoreFrom(this.undoLog, broker);
                    bin.onItemRestored(element);
                }
            }
        }
        // If every member already matched (e.g. deleting three members that are all deleted), the
        // transaction aborts silently and the key operations are never applied.
        if (!any) {
            throw new TransactionSilentAbortException();
        } else {
            for (Object keyOperation : this.keyOperations) {
                ((SubscriptionFilter) keyOperation).applyChanges(nodeKey, branch);
            }
        }
    }

    @Override
    public short getType() {
        return 217;
    }

    /**
     * Fields other than store stay unset here; readBody restores only store beyond what the
     * superclass reads.
     */
    public ChangeAccessOperation() {
    }

    @Override
    public int readBody(ByteBuffer in) {
        int offset = super.readBody(in);
        // A count byte is followed by that many entries, each holding an encoded short length and
        // an int tag; unknown tags go to addEntry and checkReadLength compares the bytes consumed
        // with the declared length.
        int rem = in.get();
        for(int i = 0; i < rem; ++i) {
            int len = BinaryCodec.readEncodedShort(in);
            int attrType = in.getInt();
            int pos = in.position();
            switch(attrType) {
                case -408302883:
                    this.store = (AbstractRequestHandler)GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(in);
                    break;
                default:
                    this.addEntry(in, len, attrType, offset);
            }

            this.checkReadLength(in, pos, len, attrType);
        }

        return offset + 1;
    }

    @Override
    public int writeBody(ByteBuffer out) {
        int offset = super.writeBody(out);
        byte fieldCount = 0;
        // The count byte is reserved before the entries are written, and writeEntries receives its
        // position together with the number of entries written here.
        int refByte = this.reserveByte(out);
        if(this.store != null) {
            ++fieldCount;
            int refInt = this.reserveLength(out, -408302883);
            this.store.toBytes(out);
            this.patchLength(out, refInt);
        }

        this.writeEntries(out, fieldCount, refByte, offset);
        return offset + 1;
    }
}
