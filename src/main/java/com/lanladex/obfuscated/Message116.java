/*
 * A transaction of type 116 that adds a file from an InputSource2 to a folder, settles name
 * conflicts and attaches a revision prepared by the upload cache. The constructor checks the
 * source and builds an EntryTargetFinder and an ElementKeyTracker, which addSteps appends after
 * the inherited steps. runSteps acts on the finder's decision, creates or reuses the FileElement,
 * adds preview elements when content is preserved, and records the revision and any conflicting
 * history. complete schedules the version update and reports analytics. readBody and writeBody
 * carry the result fields as labelled, length-framed entries.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.CacheFullException;
import com.lanladex.common.exception.MaxFileSizeExceededException;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementNeverExistedException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;
import com.lanladex.domain.meta.transactions.targetfinder.EDecision;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

public class Message116 extends AbstractTransaction {

    private ElementKey key;
    private ElementCollection sharing;
    private ElementLink2 versionInfo;
    private ShareContainer shareContainer;
    private ArrayList conflictItems;
    private FileName targetName;
    private InputSource2 sourceFile;
    private ElementKey parentKey;
    private boolean preserveContent;
    private TaskProgressListener cacheRequest;
    private ElementKeyTracker versionTracker;
    private EntryTargetFinder targetFinder;
    private DefaultConflictResolver task;
    private FileUploadPreparer cacheData;
    private Long modifiedTime;

    public Message116(KeyedElement6 account, FolderNode parent, InputSource2 source, DefaultConflictResolver task, Long modifiedTime) {
        // Delegates with a no-op progress listener. The modifiedTime set here replaces the
        // tracker's revision as the folder ownership time in runSteps.
        this(account, parent, source, task, new NoOpProgressListener());
        this.modifiedTime = modifiedTime;
    }

    @SneakyThrows
    public Message116(KeyedElement6 account, FolderNode parent, InputSource2 source, DefaultConflictResolver task, TaskProgressListener cacheRequest) {
        super(parent);
        // A source above the fixed byte limit is refused before any state is built.
        if (source.getSize() > 15032385536L) {
            throw new MaxFileSizeExceededException(source.getName());
        }
        // Free space is ensured only when the source is accessible.
        if (source.isAccessible()) {
            AppContext.getSettings().getTransport().ensureFreeSpace();
        }
        this.shareContainer = new ShareContainer(account, DataApplication.getCurrentFrontend().getMachineId());
        sourceFile = source;
        this.task = task;
        // The task parses the source name into the target name. The finder gets that name with the
        // source's modification time, size and parent key, and its decision is read later in
        // runSteps.
        this.targetName = task.parseName(source.getName());
        this.cacheRequest = cacheRequest;
        this.parentKey = parent.getKey();
        this.conflictItems = new ArrayList();
        this.versionTracker = new ElementKeyTracker(parentKey);
        this.targetFinder = new EntryTargetFinder(task.getRoot(), targetName, source.lastModified(), source.getSize(), parentKey);
        final String fileName = source.getName();
        final String fileType = FileNameUtils.getExtension(fileName);
        // preserveContent comes from FileUploadPreparer.isZero on the file extension. It selects
        // which replaced keys getAdditionalKeys reports and whether runSteps builds preview
        // elements.
        this.preserveContent = FileUploadPreparer.isZero(fileType);
    }

    @Override
    protected void addSteps(ArrayList steps) {
        super.addSteps(steps);
        steps.add(targetFinder);
        steps.add(versionTracker);
    }

    @Override
    public ElementKey[] getAdditionalKeys() {
        ElementKey[] result;
        // With preserveContent all replaced keys are reported. Otherwise getNonDummyReplacedKeys
        // supplies them.
        if (preserveContent) {
            result = targetFinder.getReplacedKeys();
        } else {
            result = targetFinder.getNonDummyReplacedKeys();
        }
        return result;
    }

    @Override
    protected void runSteps(ElementBranch branch) throws ElementNeverExistedException, TransactionExecutionException {
        // A cancelled task aborts silently before anything is read from the branch.
        if (task.isCancelled()) {
            throw new TransactionSilentAbortException();
        }
        try {
            // The first branch argument must be the target FolderNode, or the cast throws.
            FolderNode target = (FolderNode) branch.getArguments()[0];
            ElementKey existingKey = targetFinder.getTargetKey();
            FileElement entryToRestore = null;
            try {
                EDecision behavior = targetFinder.getDecision();
                // SKIP still records the existing key as the inserted key before aborting
                // silently. The catch below then re-prepares the cache for that target if needed
                // and rethrows.
                if (behavior == EDecision.SKIP) {
                    this.key = existingKey;
                    throw new TransactionSilentAbortException();
                } else if (behavior == EDecision.RENAME) {
                    targetName = targetFinder.createUniqueName(target, targetName);
                } else if (behavior == EDecision.REPLACE) {
                    // For an existing element of type 18, REPLACE reuses it. getCache prepares the
                    // upload here on first use. If the prepared revision equals the element's
                    // current one, only ownership of the file and folder is updated and the method
                    // returns. Otherwise the old content is archived into conflictItems. Any other
                    // type must be 19, and that element is removed from the folder's page cache,
                    // so a new element is created further down.
                    if (existingKey.getElementType() == 18) {
                        this.key = existingKey;
                        entryToRestore = (FileElement) branch.getEntryByKey(new KeyKey(this.getElementKey(), existingKey));
                        task.onComplete(entryToRestore);
                        final AccessEntry newRevision = this.getCache().getRevision();
                        if (newRevision.equals(entryToRestore.getOrFetchRevision(false))) {
                            entryToRestore.setOwnership(this.getOwnerData(), this.getInstanceKey(), newRevision.getExpiry());
                            target.setOwnership(this.getOwnerData(), this.getInstanceKey(), modifiedTime != null ? modifiedTime.longValue() : versionTracker.getRevision());
                            return;
                        } else {
                            entryToRestore.archive(shareContainer, this.conflictItems, versionTracker.getRevision(), preserveContent);
                        }
                    } else {
                        assert existingKey.getElementType() == 19 : existingKey;
                        ElementSet group = target.getPageCache();
                        group.removeByKey(existingKey);
                    }
                } else if (behavior == EDecision.FAIL) {
                    throw new TransactionExecutionException("Name conflict with " + targetName);
                } else {
                    // With no decision there must be no existing target.
                    assert existingKey == null : targetName;
                }
            } catch (TransactionSilentAbortException ntaai) {
                // Only silent aborts from this inner block reach here. Other failures go to the
                // outer catches.
                refreshCacheIfNeeded(branch, existingKey, entryToRestore);
                throw ntaai;
            }
            // entryToRestore is still null after RENAME, after a type-19 replace, or when there
            // was no conflict. A new FileElement is then created, registered with the finder under
            // the final name, and added to the branch.
            if (entryToRestore == null) {
                entryToRestore = new FileElement(target, branch, targetName, sourceFile.isHidden(), versionTracker);
                targetFinder.register(target, targetName, entryToRestore.getKey());
                branch.addElement(entryToRestore);
            }
            // The folder ownership time is modifiedTime when given, else the tracker's revision. A
            // null modifiedTime, as set by the constructor taking a progress listener, takes
            // versionTracker.getRevision().
            target.setOwnership(this.getOwnerData(), this.getInstanceKey(), modifiedTime != null ? modifiedTime.longValue() : versionTracker.getRevision());
            this.key = entryToRestore.getKey();
            // This local shadows the field, but getCache returns the same cached preparer. That
            // preparer supplies the previews, the revision, the preview file and the metadata.
            FileUploadPreparer cacheData = this.getCache();
            if (preserveContent) {
                byte[] previewTypes;
                // The keys of every preview type are cleared first (as Message119 does), and preview
                // elements are added only for the cached chunks. previewChunks and previewVersions
                // are read as parallel arrays indexed by the versions length.
                int length = (previewTypes = ElementTypeCodes.GROUP_G).length;
                for (int i = 0; i < length; i++) {
                    final byte type = previewTypes[i];
                    entryToRestore.getKeySet().clearType(type);
                }
                byte[][] previewChunks = cacheData.getPreviewChunks();
                byte[] previewVersions = cacheData.getPreviewBytes();
                // For example, 2 preview versions build 2 ImageSource elements from chunks 0 and
                // 1, and both keys are added to the entry's key set.
                for (int i = 0; i < previewVersions.length; i++) {
                    ImageSource pel = new ImageSource(entryToRestore, previewChunks[i], previewVersions[i]);
                    entryToRestore.getKeySet().addKey(pel.getKey());
                    branch.addElement(pel);
                }
                // The folder links to the file only when at least one preview chunk exists.
                if (previewChunks != null && previewChunks.length > 0) {
                    target.inheritLink(entryToRestore);
                }
            }
            final AccessEntry pr = cacheData.getRevision();
            versionInfo = entryToRestore.attachRevision(shareContainer, this.getOwnerData(), this.getInstanceKey(), pr, cacheData.getPreviewFile(), cacheData.getMetadata());
            // Public entries get a sharing collection, which getTrigger returns and writeBody
            // serializes.
            if (entryToRestore.isPublic()) {
                sharing = new ElementCollection(true);
                sharing.handle(entryToRestore, true);
            }
            // An event is added only when the entry's content is ready.
            if (entryToRestore.isContentReady()) {
                addEvent(entryToRestore, branch);
            }
            // Revision keys are added to conflictItems first. Then every entry whose hash matches
            // one of the file's current revisions is removed, so only history that conflicts is
            // left.
            entryToRestore.addRevisionKeys(this.conflictItems, versionTracker.getPendingIds());
            removeConflicting(this.conflictItems, entryToRestore.getRevisionKeys(true));
        } catch (TaskAbortedException t) {
            throw new TransactionSilentAbortException(t);
        } catch (IOException io) {
            throw new TransactionExecutionException(io);
        } catch (CacheFullException cfe) {
            throw new TransactionExecutionException(cfe);
        }
    }

    private FileUploadPreparer getCache() throws CacheFullException, TaskAbortedException, IOException {
        // The upload is prepared once per transaction, passing true. The refresh path calls
        // prepare with false and does not keep the result.
        if (cacheData == null) {
            cacheData = AppContext.getSettings().getUploadCache().prepare(task, cacheRequest, sourceFile, true);
        }
        return cacheData;
    }

    /**
     * Removes each KeyEntry whose hash equals the hash key of some DataNode in revisions, checking
     * every entry against every revision. For example, history hashes A, B and C against revision
     * hash B leave A and C. Elements of other types throw ClassCastException.
     */
    public void removeConflicting(final List conflictingHistory, final Set revisions) {
        final Iterator iter = conflictingHistory.iterator();
        while (iter.hasNext()) {
            final KeyEntry hashKeyEntry = (KeyEntry) iter.next();
            boolean found = false;
            final Iterator revisionIter = revisions.iterator();
            while (revisionIter.hasNext()) {
                final DataNode revision = (DataNode) revisionIter.next();
                if (revision.getHashKey().equals(hashKeyEntry.hash)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                iter.remove();
            }
        }
    }

    private FileElement refreshCacheIfNeeded(ElementBranch branch, ElementKey targetKey, FileElement imagelement) throws CacheFullException, TaskAbortedException, ElementNeverExistedException, IOException {
        // Only a type-18 target is reloaded from the branch. For any other type the passed element
        // is returned unchanged.
        if (targetKey.getElementType() == 18) {
            imagelement = (FileElement) branch.getEntryByKey(new KeyKey(this.getElementKey(), targetKey));
            // re-cache the source unless the element's current revision is already available locally
            if (!imagelement.isContentReady()
                    && (imagelement.getOrFetchRevision(false) == null
                            || !AppContext.getSettings().getTransport().isComplete(imagelement.getOrFetchRevision(false).getHash()))) {
                AppContext.getSettings().getUploadCache().prepare(task, cacheRequest, sourceFile, false);
            }
        }
        return imagelement;
    }

    @Override
    protected ShareContainer getOptions() {
        return shareContainer;
    }

    @Override
    public String getName() {
        // sourceFile is null after the no-argument constructor, since readBody does not set it.
        if (sourceFile == null) {
            return LocalizedMessages.getString("AddFileTransaction.6");
        }
        return LocalizedMessages.getString("AddFileTransaction.addingof", sourceFile.getName());
    }

    @Override
    protected AbstractRecord getTrigger() {
        return sharing;
    }

    public ElementKey getInsertedKey() {
        return key;
    }

    @Override
    public void handleFailure(Throwable ex) {
        // The source is disposed before the superclass failure handling runs. notifyFinished does
        // the same on success.
        sourceFile.dispose();
        super.handleFailure(ex);
    }

    @Override
    protected void notifyFinished(Transaction2 source) {
        sourceFile.dispose();
        super.notifyFinished(source);
    }

    @Override
    public ArrayList getHistory() {
        return conflictItems;
    }

    @Override
    public void complete(Transaction2 caller, ItemArrayMessage ack) {
        // The superclass runs first. The version update is scheduled only when runSteps attached a
        // revision.
        super.complete(caller, ack);
        try {
            // getEntryByKey throws ElementException undeclared; this lets it be caught
            if (false) {
                throw (ElementException) null;
            }
            final KeyKey elementKey = new KeyKey(this.getElementKey(), this.key);
            if (versionInfo != null) {
                ActionFactory.scheduleUpdate(this.getElementKey(), versionInfo);
            }
            if (ack.getHeader() != null) {
                if (ack.getHeader().getShareInfo() != null) {
                    // The file is read back from the session's transactional cache. isShared is
                    // true when the share info lists any recipient. An ElementException is
                    // swallowed, so a failed lookup skips only the tracking.
                    final FileElement fe = (FileElement) AppContext.getSession().getTransactionalCache().getEntryByKey(elementKey);
                    final boolean isShared = !ack.getHeader().getShareInfo().getRecipients().isEmpty();
                    Analytics.track(new FileEntryMessage(fe.getKey().toLong(), fe.getTypeCode(), fe.getSize(), isShared));
                }
            }
        } catch (ElementException e) {
        }
    }

    @Override
    public short getType() {
        return 116;
    }

    public Message116() {
    }

    @Override
    public int readBody(final ByteBuffer buffer) {
        int position = super.readBody(buffer);
        // A count byte gives the number of labelled entries. Each entry has an encoded short type,
        // an int label and a body, and checkReadLength verifies the body against initPosition.
        // Labels not handled here go to addEntry.
        final byte nesting = buffer.get();
        for (int i = 0; i < nesting; i++) {
            final int type = BinaryCodec.readEncodedShort(buffer);
            final int label = buffer.getInt();
            final int initPosition = buffer.position();
            switch (label) {
                case -1420601579: {
                    this.sharing = (ElementCollection) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
                    break;
                }
                case 3496543: {
                    this.shareContainer = (ShareContainer) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
                    break;
                }
                case 3079624: {
                    // History is a packed count followed by that many KeyEntry records. A count of
                    // 2 gives two KeyEntry.read calls, and a count of 0 leaves an empty list
                    // rather than null.
                    int historyLength = BinaryCodec.readPackedInt(buffer);
                    this.conflictItems = new ArrayList();
                    for(int j = 0; j < historyLength; j++) {
                        final KeyEntry keyEntry = KeyEntry.read(buffer);
                        this.conflictItems.add(keyEntry);
                    }
                    break;
                }
                case 106079: {
                    this.key = ElementKey.createFromData(buffer);
                    break;
                }
                case 2008008404: {
                    this.versionInfo = ElementLink2.fromBuffer(buffer);
                    break;
                }
                default: {
                    this.addEntry(buffer, type, label, position);
                }
            }
            this.checkReadLength(buffer, initPosition, type, label);
        }
        // The returned value is one more than the superclass's. For example, 5 becomes 6, matching
        // writeBody.
        position++;
        return position;
    }

    @Override
    public int writeBody(final ByteBuffer buffer) {
        int position = super.writeBody(buffer);
        byte nesting = 0;
        // The count byte is reserved first and filled in by writeEntries once it is known how many
        // fields are present. For example, with only key and shareContainer set it is 2.
        final int nestingPosition = reserveByte(buffer);
        if (this.sharing != null) {
            nesting++;

            // Each present field is framed with its label by reserveLength, and patchLength fills
            // in the length after the body. The fields are written in a different order from the
            // read switch, because the reader dispatches by label.
            int lengthPosition = super.reserveLength(buffer, -1420601579);
            this.sharing.toBytes(buffer);
            super.patchLength(buffer, lengthPosition);
        }
        if (this.conflictItems != null) {
            nesting++;

            int lengthPosition = super.reserveLength(buffer, 3079624);
            // size counts down once per written entry. The assert checks that the iterator
            // produced exactly the count that was announced.
            int size = this.conflictItems.size();
            BinaryCodec.writePackedInt(size, buffer);

            for (Iterator iter = this.conflictItems.iterator(); iter.hasNext();) {

                final KeyEntry element = (KeyEntry) iter.next();
                element.toBytes(buffer);
                size--;
            }
            assert (size == 0);
            super.patchLength(buffer, lengthPosition);
        }
        if (this.key != null) {
            nesting++;
            int lengthPosition = super.reserveLength(buffer, 106079);
            this.key.toBytes(buffer);
            super.patchLength(buffer, lengthPosition);
        }
        if (this.versionInfo != null) {
            nesting++;
            int lengthPosition = super.reserveLength(buffer, 2008008404);
            this.versionInfo.toBytes(buffer);
            super.patchLength(buffer, lengthPosition);
        }
        if (this.shareContainer != null) {
            nesting++;
            int lengthPosition = super.reserveLength(buffer, 3496543);
            this.shareContainer.toBytes(buffer);
            super.patchLength(buffer, lengthPosition);
        }
        super.writeEntries(buffer, nesting, nestingPosition, position);
        position++;
        return position;
    }

}
