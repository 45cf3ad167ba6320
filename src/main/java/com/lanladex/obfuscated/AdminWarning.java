/*
 * Runs a group transaction that pushes per-member counts back into each member's certificate and
 * then remaps member keys. The constructor creates one ElementKeyTracker2 for each member of the
 * group's key tree, keyed by that member's key. addSteps hands these trackers to the transaction
 * as steps after the base steps. runSteps then reads the trackers' targetCount and lockCount. The
 * transaction runs with locking off and silently.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class AdminWarning extends AbstractTransaction {

    /**
     * Raw map from member key to its tracker. The same tracker objects serve as steps and are read
     * back in runSteps.
     */
    private HashMap entries;

    public AdminWarning(GroupElement2 group) {
        super(group);
        entries = new HashMap();
        for (GroupMember m : (Collection<GroupMember>) group.getKeyTree().getEntries()) {
            entries.put(m.getKey(), new ElementKeyTracker2(this, m.getKey()));
        }

    }

    @Override
    protected boolean isLockingEnabled() {
        return false;
    }

    @Override
    protected boolean isSilent() {
        return true;
    }

    @Override
    protected void addSteps(ArrayList steps) {
        super.addSteps(steps);
        // The trackers follow the base steps in HashMap iteration order, which is not fixed.
        steps.addAll(entries.values());
    }

    @Override
    protected void runSteps(ElementBranch txn) throws TransactionSilentAbortException {
        // The group comes from the first transaction argument at run time, not from the
        // constructor.
        GroupElement2 group = (GroupElement2) txn.getArguments()[0];

        if (group.isDeleted()) {
            // A deleted group ends the run before any certificate or key is touched.
            throw new TransactionSilentAbortException();
        }

        for (GroupMember m : (Collection<GroupMember>) group.getKeyTree().getEntries()) {
            // Every current member needs a tracker from construction; a member added later has
            // none and is skipped here.
            ElementKeyTracker2 entry = (ElementKeyTracker2) entries.get(m.getKey());
            if (entry == null) {
                continue;
            }

            // The counts are copied before remapKeys, so they reflect the tracker's state from its
            // step run.
            m.getCertificate().setCounts(entry.targetCount, entry.lockCount);

            entry.remapKeys(group.getKey(), txn);
        }

    }

    @Override
    public short getType() {
        return 189;
    }

    public AdminWarning() {}

    @Override
    public int readBody(ByteBuffer buf) {
        int pos = super.readBody(buf);
        // The entry count is one signed byte. Each entry then reads an encoded short length and an
        // int size before its data, and checkReadLength gets the offset where that data began.
        int count = buf.get();
        for (int i = 0; i < count; i++) {
            int length = BinaryCodec.readEncodedShort(buf);
            int size = buf.getInt();
            int offset = buf.position();
            addEntry(buf, length, size, pos);
            checkReadLength(buf, offset, length, size);
        }

        // The base position is raised by one, the same as in writeBody.
        pos++;
        return pos;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        int pos = super.writeBody(buf);
        int position = reserveByte(buf);
        writeEntries(buf, (byte) 0, position, pos);
        pos++;
        return pos;
    }
}
