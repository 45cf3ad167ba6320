/*
 * Transaction that rebuilds the key ring of a folder element. If the element already has a key
 * ring, it aborts silently. Otherwise it records which members can write, restores the ring from
 * cascadeKeys, and handles each pending key link in turn. For each link it removes the key from
 * the access list, sets the link's shared keys, copies in missing child entries, and creates a
 * request through the ring. The requests are collected into the FriendAffect report.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ElementDeleteTransaction extends AbstractTransaction {
    /**
     * These four maps are package-private and are not filled in this class. runSteps reads
     * pendingKeyLinks, pendingMetadata and pendingChildren by element key and passes cascadeKeys
     * to restoreKeyRing.
     */
    HashMap pendingMetadata;
    HashMap pendingKeyLinks;
    HashMap pendingChildren;
    HashMap cascadeKeys;

    private ArrayList results;

    public ElementDeleteTransaction(FolderElement toBeDeleted) {
        super(toBeDeleted);
        pendingKeyLinks = new HashMap();
        cascadeKeys = new HashMap();
        pendingMetadata = new HashMap();
        pendingChildren = new HashMap();
        results = new ArrayList();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void addSteps(ArrayList steps) {
        steps.add(new GroupClearanceVisitor(this));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void runSteps(ElementBranch container) throws TransactionSilentAbortException {
        Element2[] elements = container.getArguments();
        FolderElement keyRingLink = (FolderElement) elements[0];
        // An element that already has a key ring ends the transaction through
        // TransactionSilentAbortException.
        if (keyRingLink.hasKeyRing()) {
            throw new TransactionSilentAbortException();
        }
        // Writers are collected before restoreKeyRing and before any keys are removed from the
        // access list below.
        ArrayList writers = new ArrayList();
        for (Iterator it = keyRingLink.getMemberKeys().iterator(); it.hasNext();) {
            ElementKey memberKey = (ElementKey) it.next();
            if (keyRingLink.canWrite(memberKey)) {
                writers.add(memberKey);
            }
        }
        keyRingLink.restoreKeyRing(cascadeKeys, container);
        for (Iterator iter = pendingKeyLinks.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            ElementKey key = (ElementKey) entry.getKey();
            keyRingLink.getAccessList().removeKey(key);
            // The link entry is looked up by a KeyKey built from this transaction's element key
            // and the mapped value. The assert then checks that it belongs to the pending key.
            ElementLink link = (ElementLink) container.getEntryByKey(new KeyKey(getElementKey(),
                    (ElementKey) entry.getValue()));
            link.initSharedKeys((VerifyingKey) pendingMetadata.get(key), keyRingLink.getCurrentRing());
            assert link.getElementKey().equals(key);
            ArrayList pc = (ArrayList) pendingChildren.get(key);
            if (pc != null) {
                for (Iterator iterator = pc.iterator(); iterator.hasNext();) {
                    final ElementAccess c = (ElementAccess) iterator.next();
                    // Children already present in the link are skipped, so duplicates in the
                    // pending list are added only once.
                    if (link.findEntry(c.getElementKey()) == null) {
                        link.putEntry(c.getElementKey(), c.getGrantKey(), c.getPermissions());
                    }
                }
            }

            //linking ends

            RelationWantsRequest result = keyRingLink.getKeyRing().createRequest(link, null, link.getKey(), true, writers.contains(key));
            // There is one result per pending key link, and writers.contains(key) says whether
            // that member could write. With no pending links, the report is empty.
            results.add(result);
        }
    }

    @Override
    protected FriendAffect getReport() {
        // The report carries every request collected in runSteps.
        return new FriendAffect(results);
    }

    @Override
    public short getType() {
        return 183;
    }

    public ElementDeleteTransaction() {
        super();
    }

    @Override
    public int readBody(ByteBuffer bb) {
        int __depth = super.readBody(bb);
        byte __count1 = bb.get();
        for (int __i1 = 0; __i1 < __count1; __i1++) {
            int __type = BinaryCodec.readEncodedShort(bb);
            int __fieldId = bb.getInt();
            int __oldPos = bb.position();
            addEntry(bb, __type, __fieldId, __depth);
            checkReadLength(bb, __oldPos, __type, __fieldId);
        }
        return __depth + 1;
    }

    @Override
    public int writeBody(ByteBuffer bb) {
        int __depth = super.writeBody(bb);
        byte ____count = 0;
        writeEntries(bb, ____count, reserveByte(bb), __depth);
        return __depth + 1;
    }

}
