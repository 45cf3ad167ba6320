/*
 * Moves a set of elements, plus optional subtree records, from a source folder to a target folder
 * as one transaction. The constructor locks source, target and items, and creates four extra steps
 * that runSteps applies after moving each item: subscription timestamp, target links,
 * additional-key changes and name registration. Each item must still sit in the source and not be
 * deleted. A name clash in the target is settled by the conflict policy, which can rename, skip or
 * fail. Only the journal and the subtree records are written by writeBody and restored by
 * readBody.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.domain.meta.exception.CryptreeException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;
import com.lanladex.domain.meta.transactions.targetfinder.EDecision;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import com.lanladex.domain.meta.exception.ElementException;

public class MoveTransaction extends AbstractTransaction {
    private ElementSubscription journal;
    private KeyCollector2 targetIndex;
    private AdditionalKeysResolver linkUpdater;
    private FileName[] newNames;
    private ElementRecord2[] subtreeItems;
    // the keys of the moved objects
    private ElementKey[] keys;
    private DefaultConflictResolver conflictPolicy;
    private BaseTargetFinder nameRegistry;

    public MoveTransaction(final FolderNode source, final FolderNode target,
                           final BaseElement[] items, final ElementRecord2[] subtreeItems,
                           final FileName[] newNames, final DefaultConflictResolver conflictPolicy) throws ElementException {
        // buildKeys puts source first, target second and the items after, so runSteps and
        // sendChanges can read source and target from positions 0 and 1.
        super(source.getOwnerKey(), buildKeys(source, target, items));
        this.conflictPolicy = conflictPolicy;
        this.subtreeItems = subtreeItems;
        this.newNames = newNames;
        // keys stays parallel to items and, when given, to newNames; runSteps pairs keys[i] with
        // newNames[i].
        keys = new ElementKey[items.length];
        for (int i = 0; i < items.length; i++) {
            keys[i] = items[i].getKey();
        }

        journal = new ElementSubscription(source.getKey(), target.getKey(), keys);
        targetIndex = new KeyCollector2(target.getKey(), keys);
        linkUpdater = new AdditionalKeysResolver(source.getKey(), target.getKey(), keys);
        nameRegistry = new BaseTargetFinder(target.getKey());
    }

    @Override
    protected boolean isLockingEnabled() {
        return false;
    }

    private static ElementKey[] buildKeys(final FolderNode source, final FolderNode target,
                                          final BaseElement[] items) {
        // Two slots more than the items, for source and target; e.g. 3 items give an array of 5.
        final ElementKey[] keys = new ElementKey[items.length + 2];
        int count = 0;
        keys[count++] = source.getKey();
        keys[count++] = target.getKey();
        for (final BaseElement item : items) {
            keys[count++] = item.getKey();
        }
        return keys;
    }

    @Override
    protected void addSteps(final ArrayList list) {
        // The move steps are appended after whatever steps the superclass registers.
        super.addSteps(list);
        list.add(journal);
        list.add(targetIndex);
        list.add(linkUpdater);
        list.add(nameRegistry);
    }

    @Override
    protected void runSteps(final ElementBranch branch) throws TransactionExecutionException {
        final Element2[] elements = branch.getArguments();
        final FolderNode source = (FolderNode) elements[0];
        final FolderNode target = (FolderNode) elements[1];
        assert !target.isDeleted();
        assert !source.isDeleted();

        BaseElement item;
        FileName name;
        try {
            // getEntryByKey throws CryptreeException undeclared; this lets it be caught
            if (false) {
                throw (CryptreeException) null;
            }
            for (int i = 0; i < keys.length; i++) {
                // Items are looked up by the transaction's element key combined with each moved
                // key.
                item = (BaseElement) branch.getEntryByKey(new KeyKey(getElementKey(), keys[i]));
                checkMovable(source, target, item);
                // A null newNames keeps every item's current name; otherwise newNames must have at
                // least as many entries as keys.
                name = newNames == null ? item.getName() : newNames[i];
                moveItem(branch, item, name, source, target);
            }
            if (subtreeItems != null && subtreeItems.length > 0) {
                // The target gets a page cache keyed with its context's files key on first use, so
                // the loop below can add to it.
                if (target.getPageCache() == null) {
                    target.initPageCache(target.getContext().getFilesKey());
                }
                for (final ElementRecord2 e : subtreeItems) {
                    source.getPageCache().remove(e);
                    // Each subtree record leaves the source cache and enters the target cache
                    // under a name made unique in the target.
                    e.setContent(nameRegistry.createUniqueName(target, e.getContent()));
                    target.getPageCache().add(e);
                    super.addChanges(target, e, linkUpdater.getAdditionalKeys(), branch);
                }
            }
            // Runs only after every item and subtree record has moved; a CryptreeException
            // anywhere above turns into a TransactionExecutionException.
            journal.applyTimestamp(getElementKey(), branch);
            targetIndex.applyLinks(getElementKey(), branch);
            linkUpdater.applyChanges(target, getElementKey(), branch);
            // Both folders get the same owner data and instance key, each stamped with the current
            // server time.
            source.setOwnership(getOwnerData(), getInstanceKey(), ServerClock.currentServerMillis());
            target.setOwnership(getOwnerData(), getInstanceKey(), ServerClock.currentServerMillis());
        } catch (final CryptreeException e) {
            throw new TransactionExecutionException(e);
        }
    }

    /**
     * The location check runs before the deleted check, so an item already in the target aborts
     * silently even if it is deleted.
     */
    private void checkMovable(final FolderNode source, final FolderNode target, final BaseElement source2)
            throws TransactionExecutionException {
        // the item has been already moved
        if (!source2.id().equals(source.getKey())) {
            // if the object has been already moved to target, OK
            if (source2.id().equals(target.getKey())) {
                // all the elements in this branch have been correctly moved
                throw new TransactionSilentAbortException();
            }
            throw new TransactionExecutionException(source2.getName()
                    + " has already been moved elsewhere.");
        }
        // the item is deleted
        if (source2.isDeleted()) {
            throw new TransactionExecutionException("Cannot move " + source2
                    + " because it is deleted");
        }
    }

    private void moveItem(final ElementBranch branch, final BaseElement item, final FileName name,
                          final FolderNode source, final FolderNode target) throws TransactionExecutionException {
        // Uses the root of the conflict policy as the resolver for this name.
        final FileName resolvedName = resolveName(conflictPolicy.getRoot(), target, name);
        // skip
        if (resolvedName == null) {
            // A skipped item keeps its name and parent and produces no events.
            return;
        }
        // set the resolved name
        item.setName(resolvedName);
        // Re-parents the item by giving it the target's key, then drops it from the source's key
        // set.
        item.setElementKey(target.getKey());
        item.shareContextWith(target);
        source.getKeySet().removeKey(item.getKey());
        assert !item.isDeleted();
        // update index
        nameRegistry.register(target, resolvedName, item.getKey());
        super.addEvents(item, linkUpdater.getAdditionalKeys(), branch);
    }

    /**
     * Returns the name to use, null to skip or throws on failure. The unique candidate is computed
     * before the resolver decides, so the resolver sees both the clashing name and the proposed
     * replacement.
     */
    private FileName resolveName(final ConflictResolver resolver, final FolderNode target, final FileName name)
            throws TransactionExecutionException {

        // case: name does not exist
        if (nameRegistry.lookup(target, name) == null) {
            return name;
        }
        // resolve name clash
        final FileName uniqueName = nameRegistry.createUniqueName(target, name);
        final EDecision decision = resolver.decide(name, uniqueName);
        if (decision == EDecision.SKIP) {
            return null;
        }
        if (decision == EDecision.FAIL) {
            throw new TransactionExecutionException("Name conflict with " + name);
        }
        assert decision == EDecision.RENAME;
        return uniqueName;
    }

    @Override
    public AbstractRecord getTrigger() {
        // The journal's handler serves as the trigger record for this transaction.
        return journal.getHandler();
    }

    @Override
    protected void sendChanges(final Element2[] elements, final Element2[] changed,
                               final EventManager events) {
        super.sendChanges(elements, changed, events);
        // The moves are recorded only after completion, and only when subtree records exist.
        if (isCompleted() && subtreeItems != null) {
            final FolderNode source = (FolderNode) elements[0];
            final FolderNode target = (FolderNode) elements[1];
            // The cache receives the target first and the source second, together with the moved
            // subtree records.
            AppContext.getIdentity().getSessionManager().getKeyCache().recordMove(target, source, subtreeItems);
        }
    }

    @Override
    public short getType() {
        return 114;
    }

    ////////////////////////////////////////////////////////////////////
    // persistence
    ////////////////////////////////////////////////////////////////////

    public MoveTransaction() {
        // for persistence
    }

    /**
     * After the superclass body comes a one-byte count of tagged fields, each one an encoded short
     * length, an int tag and the body. Known tags fill journal or subtreeItems, and other tags go
     * to addEntry. checkReadLength then compares the bytes consumed with the declared length.
     */
    @Override
    public int readBody(final ByteBuffer from) {
        int dataStart = super.readBody(from);
        final int count = from.get();
        for (int i = 0; i < count; i++) {
            final int period = BinaryCodec.readEncodedShort(from);
            final int tag = from.getInt();
            final int readerStart = from.position();
            switch (tag) {
                case -906336856:
                    journal = (ElementSubscription) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(from);
                    break;
                case 102977465:
                    // Subtree records are stored as a packed int count followed by that many
                    // records.
                    final int numItems = BinaryCodec.readPackedInt(from);
                    subtreeItems = new ElementRecord2[numItems];
                    for (int j = 0; j < numItems; j++) {
                        final ElementRecord2 e = ElementRecord2.readRecord(from);
                        subtreeItems[j] = e;
                    }
                    break;
                default:
                    addEntry(from, period, tag, dataStart);
                    break;
            }
            checkReadLength(from, readerStart, period, tag);
        }
        // The returned value is one more than the superclass's, matching writeBody.
        dataStart++;
        return dataStart;
    }

    @Override
    public int writeBody(final ByteBuffer to) {
        int dataStart = super.writeBody(to);
        byte count = 0;
        // The count byte is reserved first and filled in by writeEntries once the number of
        // written fields is known.
        final int cpos = reserveByte(to);
        if (subtreeItems != null) {
            count++;
            // reserveLength leaves room for the length before the body, and patchLength fills it
            // in afterwards.
            final int field = reserveLength(to, 102977465);
            BinaryCodec.writePackedInt(subtreeItems.length, to);
            for (final ElementRecord2 e : subtreeItems) {
                e.toBytes(to);
            }
            patchLength(to, field);
        }
        // Null fields are left out and not counted; with neither subtree records nor a journal,
        // the count is 0.
        if (journal != null) {
            count++;
            final int idx = reserveLength(to, -906336856);
            journal.toBytes(to);
            patchLength(to, idx);
        }
        writeEntries(to, count, cpos, dataStart);
        dataStart++;
        return dataStart;
    }
}
