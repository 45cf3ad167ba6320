/*
 * Adds link entries for a batch of element records to a folder node as one transaction, settling
 * name clashes through a conflict policy. runSteps builds a serialized element and a cache id for
 * each record that survives the clash check. It moves the kept records to the front of targets and
 * trims all three arrays to the same length, so index i of targets, links and linkIds describes
 * one link. dispatchTo then hands links and linkIds to a change listener, and sendChanges records
 * the kept targets in the session key cache once the transaction is completed. readBody and
 * writeBody carry the three arrays as tagged fields so an instance can be rebuilt from bytes.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;
import com.lanladex.domain.meta.transactions.targetfinder.EDecision;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import lombok.SneakyThrows;

public class AddLinksTransaction extends AbstractTransaction {

    /**
     * Element records to link; after runSteps it holds only the records actually added, in the
     * same order as links and linkIds.
     */
    private ElementRecord2[] targets;
    private SerializedElement[] links;
    /**
     * Ids returned by the parent's addToCache for each entry of links, index for index.
     */
    private int[] linkIds;

    private DefaultConflictResolver conflictPolicy;
    /**
     * Extra step registered in addSteps; runSteps uses it to detect name clashes and to build
     * unique replacement names.
     */
    private BaseTargetFinder nameResolver;

    /**
     * The base keys come from the parent folder. The asserts run only with assertions enabled;
     * they require the parent to allow ADD_LINKS and its owner key to be of the GROUP_B types.
     */
    public AddLinksTransaction(DefaultConflictResolver conflictPolicy, FolderNode parent,
        ElementRecord2[] targets) {
        super(parent.getOwnerKey(), parent.getKey());
        assert parent.getWriteScope().can(EWriteAccessType.ADD_LINKS) : parent;
        assert parent.getOwnerKey().isOfTypes(ElementTypeCodes.GROUP_B) : parent;
        nameResolver = new BaseTargetFinder(parent.getKey());
        this.conflictPolicy = conflictPolicy;
        this.targets = targets;
    }

    @Override
    protected void addSteps(ArrayList list) {
        super.addSteps(list);
        list.add(nameResolver);
    }

    @Override
    protected boolean isLockingEnabled() {
        return false;
    }

    @Override
    protected EWriteAccessType[] collectAccessTypes(Element2[] elements) {
        return new EWriteAccessType[] { EWriteAccessType.ADD_LINKS };
    }

    @Override
    protected void runSteps(ElementBranch state) throws TransactionExecutionException {
        FolderNode parent = (FolderNode)state.getArguments()[0];
        // The page cache is set up on demand, before any entry is added to the parent below.
        if (parent.getPageCache() == null)
            parent.initPageCache(parent.getContext().getFilesKey());
        links = new SerializedElement[targets.length];
        linkIds = new int[targets.length];
        // index counts kept records and never exceeds i, so writing targets[index] only overwrites
        // slots already processed.
        int index = 0;
        for (int i = 0; i < targets.length; i++) {
            FileName name = targets[i].getContent();
            // On a clash the policy decides. RENAME stores a unique name in the record and adds
            // it, FAIL aborts the whole transaction, and any other decision skips the record. For
            // example, with three records where the second is skipped, the third is written to
            // slot 1 and index ends at 2.
            if (nameResolver.lookup(parent, name) != null) {
                EDecision nc = conflictPolicy.getRoot().decide(name);
                if (nc == EDecision.RENAME) {
                    targets[i].setContent(nameResolver.createUniqueName(parent, name));
                } else if (nc == EDecision.FAIL) {
                    throw new TransactionExecutionException("Name conflict with " + name);
                } else {
                    continue;
                }
            }
            links[index] = parent.createSerializedElement(targets[i]);
            linkIds[index] = parent.addToCache(links[index]);
            addChange(parent, targets[i], state);
            targets[index] = targets[i];
            index++;
        }
        // If every record was skipped nothing has changed, so the transaction aborts silently
        // instead of reporting an error.
        if (index == 0)
            throw new TransactionSilentAbortException();
        if (index < targets.length) {
            // resize arrays
            links = ArrayUtils.resize(links, new SerializedElement[index]);
            linkIds = ArrayUtils.resize(linkIds, new int[index]);
            // Linked targets were moved to the front in the loop, so trimming targets to index
            // keeps them aligned with links and linkIds.
            targets = ArrayUtils.resize(targets, new ElementRecord2[index]);
        }
        // Stamps the parent with this transaction's owner data, its instance key and the current
        // server time.
        parent.setOwnership(getOwnerData(), getInstanceKey(), ServerClock.currentServerMillis());
    }

    @Override
    @SneakyThrows
    public void dispatchTo(ElementChangeListener l, ElementKeyedRecord callback,
        ResultListener resultListener) {
        try {
            // getOwner throws NotLoggedInException undeclared; this lets it be caught
            if (false) {
                throw (NotLoggedInException) null;
            }
            // NotLoggedInException is rethrown to the caller, while any other ElementException
            // from this block is passed to resultListener.onSerializableError instead of thrown.
            TransactionRecord state = getState();
            FolderNode parent = (FolderNode)state.getElements()[0];
            GroupElement2 uclone = (GroupElement2)parent.getOwner();
            l.notifyArray(new CallbackAdapter(this, resultListener), parent.getOwnerKey(), null, state
                .getKeyedItems()[0], links, linkIds, getEventSummary(), callback,
                uclone.findLinkAccess(), callback.getSource());
        } catch (NotLoggedInException ex) {
            throw ex;
        } catch (ElementException ex) {
            resultListener.onSerializableError(ex);
        }
    }

    @Override
    protected void sendChanges(Element2[] e, Element2[] oe, EventManager manager) {
        super.sendChanges(e, oe, manager);
        // Only a completed transaction passes the parent, null and the trimmed targets to
        // recordMove.
        if (isCompleted())
            AppContext.getIdentity().getSessionManager().getKeyCache().recordMove((FolderNode)e[0], null, targets);
    }

    @Override
    public short getType() {
        return 127;
    }

    /**
     * No-argument constructor for instances filled by readBody; the arrays stay null until then.
     */
    public AddLinksTransaction() {
    }

    @Override
    public int readBody(ByteBuffer buf) {
        int len = super.readBody(buf);
        byte n = buf.get();
        for (byte i = 0; i < n; i++) {
            int wiretype = BinaryCodec.readEncodedShort(buf);
            int field_number = buf.getInt();
            int len2 = buf.position();
            switch (field_number) {
            case 102977465:
                int targetCount = BinaryCodec.readPackedInt(buf);
                targets = new ElementRecord2[targetCount];
                for (int a = 0; a < targetCount; a++)
                    targets[a] = ElementRecord2.readRecord(buf);
                break;
            case -723410859:
                int linkCount = BinaryCodec.readPackedInt(buf);
                links = new SerializedElement[linkCount];
                for (int b = 0; b < linkCount; b++)
                    links[b] = SerializedElement.fromBuffer(buf);
                break;
            case 111188:
                int idCount = BinaryCodec.readPackedInt(buf);
                linkIds = new int[idCount];
                for (int b = 0; b < idCount; b++)
                    linkIds[b] = BinaryCodec.readInt(buf);
                break;
            default:
                addEntry(buf, wiretype, field_number, len);
                break;
            }
            checkReadLength(buf, len2, wiretype, field_number);
        }
        return len + 1;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        int len = super.writeBody(buf);
        byte n = 0;
        // A byte is reserved for the field count, because the count is known only after the null
        // checks; writeEntries receives n and the reserved position p. Fields are written in a
        // different order than readBody checks them, which works because readBody matches on tags,
        // not on position.
        int p = reserveByte(buf);
        if (this.links != null) {
            n++;
            // Each field reserves a length slot tagged with its field number and patches it after
            // the content is written.
            int len2 = reserveLength(buf, -723410859);
            BinaryCodec.writePackedInt(this.links.length, buf);
            for (SerializedElement r : this.links)
                r.toBytes(buf);
            patchLength(buf, len2);
        }
        if (this.targets != null) {
            n++;
            int len2 = reserveLength(buf, 102977465);
            BinaryCodec.writePackedInt(this.targets.length, buf);
            for (ElementRecord2 r : this.targets)
                r.toBytes(buf);
            patchLength(buf, len2);
        }
        if (this.linkIds != null) {
            n++;
            int len2 = reserveLength(buf, 111188);
            BinaryCodec.writePackedInt(this.linkIds.length, buf);
            for (int i : this.linkIds)
                BinaryCodec.writeInt(i, buf);
            patchLength(buf, len2);
        }
        writeEntries(buf, n, p, len);
        // The extra one is the field-count byte, matching readBody's return value.
        return len + 1;
    }
}
