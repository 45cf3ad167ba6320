/*
 * Copies a set of source files and folders into one target folder as a transaction, applying a
 * per-source conflict decision: skip, rename, replace or fail. The constructor builds the step
 * objects: one UserKeyFilter per source, the conflict resolver, the key tracker and the name
 * registry. addSteps registers them after the superclass's steps, and runSteps then handles each
 * source in order, creating copies, overwriting file content or merging folders. Content updates
 * gathered while copying are scheduled only in complete. readBody and writeBody store the state as
 * a field count followed by tagged, length-checked fields.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.domain.meta.exception.ContentLostException;
import com.lanladex.domain.meta.exception.ContentsCheckNeededException;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementNeverExistedException;
import com.lanladex.domain.meta.exception.NullKeyElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.transactions.targetfinder.EDecision;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class ElementCopyOperation extends AbstractTransaction {

    /**
     * One filter per source element, in the same order as the constructor's elements. runSteps
     * uses its full key to fetch the source from the transactional cache, so index i also selects
     * names[i].
     */
    private UserKeyFilter[] sourceLinks;
    /**
     * Created only when the target folder is public. Otherwise it stays null, so copyFileData
     * skips publishing and getTrigger returns null.
     */
    private ElementCollection publishState;
    /**
     * Names for the copies; null keeps the names of the sources.
     */
    private FileName[] names;

    /**
     * Set only by readBody and written back by writeBody when non-null.
     */
    private ArrayList keyList;
    /**
     * Receives the archived and revision keys from copyFileContent. getHistory returns it and
     * writeBody stores it.
     */
    private ArrayList resultList;
    /**
     * Sent by flushPending only after the transaction completes. It stays null on an instance
     * built with the no-argument constructor until readBody finds its field.
     */
    private ArrayList pendingResults; //The updates for the contents of the copies

    /**
     * Tracks keys for the target folder. It is passed to createCopy and to the FileElement
     * constructor, and supplies the revision and pending ids used when replacing file content.
     */
    private ElementKeyTracker options;
    /**
     * Looks up existing names in the target, makes unique names for RENAME, and has each new copy
     * registered with it right after creation.
     */
    private BaseTargetFinder nameRegistry;
    /**
     * Supplies the decision for each source key, and the keys it still needs through
     * getAdditionalKeys.
     */
    private TargetDecisionFilter conflictResolver;
    /**
     * One entry per folder source, in source order. The entry is null when the folder was skipped
     * or no copy was made.
     */
    private ArrayList resultKeys;
    /**
     * Built from the acting node and the current frontend's machine id. It is used when archiving
     * and attaching revisions, is returned by getOptions and is serialized.
     */
    private ShareContainer shareContainer;

    /**
     * baseNames may be null; when it is given, it is indexed by source position and must have at
     * least as many entries as elements.
     */
    public ElementCopyOperation(KeyedElement6 actorNode, DefaultConflictResolver defaultResolutions,
            FolderNode target, FileName[] baseNames, BaseElement... elements) {
        super(target);
        this.conflictResolver = new TargetDecisionFilter(defaultResolutions, target.getKey(), baseNames, elements);
        sourceLinks = new UserKeyFilter[elements.length];
        this.names = baseNames;
        this.shareContainer = new ShareContainer(actorNode, DataApplication.getCurrentFrontend().getMachineId());
        resultKeys = new ArrayList();
        resultList = new ArrayList();
        pendingResults = new ArrayList();
        options = new ElementKeyTracker(target.getKey());
        nameRegistry = new BaseTargetFinder(target.getKey());
        // Keeps the source order, so sourceLinks[i], names[i] and the resolver's view of
        // elements[i] all refer to the same source.
        for (int i = 0; i < elements.length; i++) {
            sourceLinks[i] = new UserKeyFilter(elements[i].getFullKey(), ElementTypeCodes.GROUP_F);
        }
    }

    @Override
    public ElementKey[] getAdditionalKeys() {
        return conflictResolver.getPendingKeys();
    }

    @Override
    protected void addSteps(ArrayList steps) {
        // Steps are appended in this order: the superclass's steps, each source filter, then the
        // resolver, the key tracker and the name registry.
        super.addSteps(steps);
        for (UserKeyFilter step : sourceLinks) {
            steps.add(step);
        }
        steps.add(conflictResolver);
        steps.add(options);
        steps.add(nameRegistry);
    }

    @Override
    protected void runSteps(ElementBranch s) throws NullKeyElementException, TransactionExecutionException {
        FolderNode target = (FolderNode) s.getArguments()[0];
        // The check on the target runs only when assertions are enabled.
        assert !target.isDeleted();

        // A non-null publishState is what makes copyFileData hand each new file to it.
        if (target.isPublic()) {
            publishState = new ElementCollection(true);
        }
        EntryStore st = AppContext.getSession().getTransactionalCache();
        for (int i = 0; i < sourceLinks.length; i++) {
            BaseElement source = (BaseElement) st.getEntryByKey(sourceLinks[i].getFullKey());
            // The decision is looked up by the source's key, not by its full key.
            EDecision resolution = conflictResolver.getDecision(source.getKey());

            // destinationKey stays null for SKIP, for any decision that does not act on an
            // existing element, and for a REPLACE whose existing element is of the first type
            // below. Those cases except SKIP then fall through to creating a new copy.
            ElementKey destinationKey = null;
            if (resolution != EDecision.SKIP) {
                // When names were given, names[i] is used even for RENAME, which only makes that
                // name unique.
                FileName name = (names != null) ? names[i] : source.getName();
                if (resolution == EDecision.RENAME) {
                    name = nameRegistry.createUniqueName(target, name);
                } else if (resolution == EDecision.REPLACE) {
                    ElementKey destinationKey2 = nameRegistry.lookup(target, name);
                    // For this type the existing key is removed and destinationKey stays null, so
                    // the code below creates a fresh element under the same name.
                    if (destinationKey2.getElementType() == 19) {
                        // drop the existing key, then copy
                        target.getKeySet().removeKey(destinationKey2);
                    } else if (destinationKey2.getElementType() == 18) {
                        // The existing file is overwritten in place. The source is cast to
                        // FileElement, so this branch expects a file source.
                        FileElement destNode = (FileElement) s.getEntryByKey(new KeyKey(target.getOwnerKey(), destinationKey2));
                        FileElement srcNode = (FileElement) source;
                        copyFileContent(s, destNode, srcNode);
                        destinationKey = destinationKey2;
                    } else if (destinationKey2.isOfTypes(ElementTypeCodes.GROUP_A)) {
                        FolderNode destNode = (FolderNode) s.getEntryByKey(new KeyKey(target.getOwnerKey(), destinationKey2));
                        FolderNode srcNode = (FolderNode) source;
                        mergeInto(destNode, srcNode);
                        destinationKey = destinationKey2;
                    }
                } else if (resolution == EDecision.FAIL) {
                    // Throwing here aborts the whole transaction, even when earlier sources in
                    // this loop have already been handled.
                    throw new TransactionExecutionException("Name conflict with " + name);
                }

                // copyElement can return null for a file whose content is unavailable; then
                // nothing is added and destinationKey stays null.
                if (destinationKey == null) {
                    //copy data into the new elements.
                    BaseElement element = copyElement(s, target, name, source);
                    if (element != null) {
                        s.addElement(element);
                        // Registering the new name lets later RENAME and REPLACE lookups in this
                        // run see the copy.
                        nameRegistry.register(target, name, element.getKey());
                        destinationKey = element.getKey();
                        addEvent(element, s);
                    }
                }
                // Ownership of the target is updated for every source that was not skipped, even
                // when no copy was made.
                target.setOwnership(getOwnerData(), getInstanceKey(), ServerClock.currentServerMillis());
            }
            // Folder sources add an entry even when destinationKey is null, so resultKeys keeps
            // one slot per folder.
            if (source instanceof FolderNode) {
                resultKeys.add(destinationKey);
            }
        }
    }

    /**
     * Filled by runSteps with one key per folder source, in source order, null where nothing was
     * copied.
     */
    public ArrayList getResultKeys() {
        return resultKeys;
    }

    @Override
    protected AbstractRecord getTrigger() {
        // Non-null only when runSteps found a public target.
        return publishState;
    }

    @Override
    protected ShareContainer getOptions() {
        return shareContainer;
    }

    /**
    * Merges the source folder into the existing destination folder.
    */
    private void mergeInto(FolderNode destNode, FolderNode srcNode) {
        destNode.mergeFrom(srcNode);
    }

    /**
     * Overwrites an existing file with the source's content. The current destination revision is
     * archived into resultList first, then data and state are copied and the revision keys are
     * added. When the source content is unavailable nothing changes, but runSteps still treats the
     * file as the destination.
     */
    private void copyFileContent(ElementBranch s, FileElement dest, FileElement source) throws NullKeyElementException {
        AccessEntry contentInfo = getFileContentInfo(source);
        if (contentInfo != null) {
            dest.archive(shareContainer, resultList, options.getRevision(), true);
            copyFileData(s, source, contentInfo, source.getPendingRevision(), dest);
            dest.mergeFrom(source);
            dest.addRevisionKeys(resultList, options.getPendingIds());
        }
    }

    /**
     * Dispatches on the runtime type. A source that is neither a file nor a folder fails the
     * assertion when assertions are on, and otherwise throws.
     */
    private BaseElement copyElement(ElementBranch s, FolderNode dest, FileName name, BaseElement source)
            throws NullKeyElementException, TransactionExecutionException {
        if (source instanceof FileElement) {
            return copyFile(s, dest, name, (FileElement) source);
        } else if (source instanceof FolderNode) {
            return copyFolder(s, dest, name, (FolderNode) source);
        } else {
            assert false : "Cannot copy: " + source;
            throw new TransactionExecutionException("Cannot copy: " + source);
        }
    }

    private FolderNode copyFolder(ElementBranch s, FolderNode dest, FileName name, FolderNode source) throws NullKeyElementException,
            TransactionExecutionException {
        FolderNode newNode = dest.createCopy(s, (SafeFileName) source.getName(), options, false);
        // Extra elements of a folder are read from the session's transactional cache, whereas
        // files use their own entry store.
        copyExtraElements(source, s, AppContext.getSession().getTransactionalCache(), newNode);
        copyProperties(source, newNode);
        // The ownership time is the new folder's own creation time, not the current server time.
        newNode.setOwnership(getOwnerData(), getInstanceKey(), newNode.getCreatedAt());
        newNode.setName(name);
        newNode.setRestricted(source.isRestricted());
        return newNode;
    }

    /**
     * Returns null when the source content cannot be found, so runSteps adds nothing for this
     * source.
     */
    private FileElement copyFile(ElementBranch s, FolderNode dest, FileName name, FileElement source) throws NullKeyElementException {

        AccessEntry contentInfo = getFileContentInfo(source);

        if (contentInfo == null) { //the content of the source is not available
            return null;
        }

        FileElement fileNode = new FileElement(dest, s, name, options, source.isHidden());

        AccessEntry pendingVersion = source.getPendingRevision();
        if (pendingVersion != null) {
            // The copy gets a clone of the pending revision instead of the source's own object.
            pendingVersion = pendingVersion.clone();
        }

        //Copy state, properties and content of the source
        copyFileData(s, source, contentInfo, pendingVersion, fileNode);

        // A copy that others can read becomes the destination folder's preview, where it has none.
        if (fileNode.isPublic()) {
            dest.inheritLink(fileNode);
        }

        return fileNode;
    }

    /**
     * Copies flags, marks the copy uncommitted, attaches the revision, then copies properties,
     * extra elements and block list. The file is published last, after its data is in place.
     */
    private void copyFileData(ElementBranch s, FileElement source, AccessEntry contentInfo, AccessEntry pendingVersion,
            FileElement fileNode) throws NullKeyElementException {
        fileNode.copyFlagsFrom(source);
        fileNode.setCommitted(false);

        ElementLink2 update = fileNode.attachRevision(shareContainer, getOwnerData(), getInstanceKey(), contentInfo, pendingVersion,
                source.getExtras());
        if (update != null) {
            // A non-null update is only queued here and is scheduled in complete.
            pendingResults.add(update);
        }
        TransactionalElementCache srcKeys = source.getEntryStore();
        copyProperties(source, fileNode);
        copyExtraElements(source, s, srcKeys, fileNode);
        // Set the actual content blocks
        fileNode.setBlocks(source.getBlocksCopy(), source.getSize());
        if (publishState != null) {
            publishState.handle(fileNode, true);
        }
    }

    /**
     * Copies only labels and description; subclasses may override it to copy more.
     */
    protected void copyProperties(BaseElement source, BaseElement dest) {
        dest.setLabels(source.getLabels());
        dest.setDescription(source.getDescription());
    }

    /**
    * Returns the content revision of the file. If the file has none, it is built
    * from the file's content element; null if that is not available.
    */
    private AccessEntry getFileContentInfo(FileElement node) throws NullKeyElementException {
        // An existing current revision is rebuilt around a cloned principal with the last flag
        // true. Without one, the revision is built from the content element with that flag false.
        // A missing content key, or a contents check or lost-content exception, yields null.
        AccessEntry revisionData = node.getCurrentRevision();
        if (revisionData == null) {
            ElementKey dcKey = node.getKeySet().findKey((byte) 41);
            if (dcKey == null) {
                return null;
            }
            try {
                ContentRecord dc = (ContentRecord) node.getEntryStore().getByKeys(node.getOwnerKey(), dcKey);
                DataNode dataNode = DataNode.create(dc, node.checkContentReadable());
                revisionData = new AccessEntry(dataNode, dc.resolveRef(), node.getUpdatedAt(), false);
            } catch (ContentsCheckNeededException ex) {
                return null;
            } catch (ContentLostException ex) {
                return null;
            }
        } else {
            revisionData = new AccessEntry(revisionData.getPrincipal().clone(), revisionData.getScope(), revisionData.getExpiry(),
                    true);
        }
        return revisionData;
    }

    /**
    * Each element can contain other elements. These should be copied
    */
    private void copyExtraElements(BaseElement source, ElementBranch s, TransactionalElementCache srcKeys, BaseElement newNode)
            throws NullKeyElementException {
        // Each of these key types present on the source becomes a new ImageSource on the copy,
        // holding the old one's data.
        byte[] objectTypes = new byte[] { 53, 54, 52, 51 };
        for (byte keyType : objectTypes) {
            if (source.hasKey(keyType)) {
                try {
                    // getByKeys throws ElementDeletedException and ElementNeverExistedException undeclared; this lets them be caught
                    if (false) {
                        throw (ElementDeletedException) null;
                    }
                    if (false) {
                        throw (ElementNeverExistedException) null;
                    }
                    // srcKeys is the session cache for folders and the source's own store for
                    // files.
                    ImageSource oldSub = (ImageSource) srcKeys.getByKeys(source.getOwnerKey(), source.getKeySet().findKey(keyType));
                    ImageSource newSub = new ImageSource(newNode, oldSub.getData(), keyType);
                    s.addElement(newSub);
                    // Adding the key lets the copy refer to its new sub-element; a deleted or
                    // never-existing sub-element is skipped silently.
                    newNode.getKeySet().addKey(newSub.getKey());
                } catch (ElementDeletedException ed) {
                    // ignore
                } catch (ElementNeverExistedException e) {
                    // ignore
                }
            }
        }
    }

    @Override
    protected synchronized void complete(Transaction2 d, ItemArrayMessage ai) {
        super.complete(d, ai);
        flushPending();
    }

    private void flushPending() {
        // The null check covers instances made by the no-argument constructor whose buffer had no
        // update field.
        if (pendingResults != null && pendingResults.size() > 0) {
            ActionFactory.scheduleUpdate(getElementKey(), (ElementLink2[]) pendingResults.toArray(new ElementLink2[pendingResults
                    .size()]));
        }
    }

    @Override
    public ArrayList getHistory() {
        return resultList;
    }

    @Override
    public short getType() {
        // Fixed type code for this transaction class.
        return 163;
    }

    /**
     * Leaves every field null; readBody then fills only the fields present in the buffer.
     */
    public ElementCopyOperation() {
        super();
    }

    @Override
    public int readBody(ByteBuffer source) {
        int version = super.readBody(source);
        // The field count is a single signed byte; writeBody writes at most five fields, so it
        // stays small.
        byte fields = source.get();
        for (int i = 0; i < fields; i++) {
            int fieldLen = BinaryCodec.readEncodedShort(source);
            int fieldType = source.getInt();
            // Despite its name, this is the position where the field body starts; checkReadLength
            // compares it with fieldLen after the switch.
            int fieldEnd = source.position();
            // Fields may come in any order; each tag matches the one writeBody uses for the same
            // field. Unknown tags go to addEntry.
            switch (fieldType) {
            /* UPDATE */case 2118718495:
                pendingResults = new ArrayList();
                int arraySize = BinaryCodec.readPackedInt(source);
                for (int i2 = 0; i2 < arraySize; i2++) {
                    ElementLink2 element = ElementLink2.fromBuffer(source);
                    pendingResults.add(element);
                }
                break;

            /* ELEMENTCOLLECTION */case -1420601579:
                publishState = (ElementCollection) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(source);
                break;

            /* LIST_KEYENTRY */case -358574491:
                int arraySize2 = BinaryCodec.readPackedInt(source);
                resultList = new ArrayList();
                for (int i2 = 0; i2 < arraySize2; i2++) {
                    KeyEntry element = KeyEntry.read(source);
                    resultList.add(element);
                }
                break;

            /* LIST_KEYKEY */case 2005808342:
                int arraySize3 = BinaryCodec.readPackedInt(source);
                keyList = new ArrayList();
                for (int i2 = 0; i2 < arraySize3; i2++) {
                    KeyKey element = KeyKey.createFromData(source);
                    keyList.add(element);
                }
                break;

            /* SHARECONTAINER */case 3496543:
                shareContainer = (ShareContainer) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(source);
                break;

            default:
                addEntry(source, fieldLen, fieldType, version);
                break;
            }
            checkReadLength(source, fieldEnd, fieldLen, fieldType);
        }
        // Each subclass level adds one to the superclass's version.
        return 1 + version;
    }

    @Override
    public int writeBody(ByteBuffer dest) {
        // Fields are written only when non-null, each with a reserved length patched afterwards.
        // An empty list is still written, with size 0.
        int version = super.writeBody(dest);
        byte entryCount = 0;

        //Reserve space for the number
        int startPos = reserveByte(dest);

        if (publishState != null) {
            entryCount++;
            int fieldEnd = reserveLength(dest, -1420601579);
            publishState.toBytes(dest);
            patchLength(dest, fieldEnd);
        }
        if (resultList != null) {
            entryCount++;
            int fieldEnd = reserveLength(dest, -358574491);
            int size = resultList.size();
            BinaryCodec.writePackedInt(size, dest);
            for (Iterator iter = resultList.iterator(); iter.hasNext();) {
                KeyEntry element = (KeyEntry) iter.next();
                element.toBytes(dest);
                size--;
            }
            // The countdown checks that the iterator gave exactly the number of entries written as
            // the size.
            assert size == 0;
            patchLength(dest, fieldEnd);
        }
        if (keyList != null) {
            entryCount++;
            int fieldEnd = reserveLength(dest, 2005808342);
            int size = keyList.size();
            BinaryCodec.writePackedInt(size, dest);
            for (Iterator iter = keyList.iterator(); iter.hasNext();) {
                KeyKey element = (KeyKey) iter.next();
                element.toBytes(dest);
                size--;
            }
            assert size == 0;
            patchLength(dest, fieldEnd);
        }
        if (pendingResults != null) {
            entryCount++;
            int fieldEnd = reserveLength(dest, 2118718495);
            int size = pendingResults.size();
            BinaryCodec.writePackedInt(size, dest);
            for (Iterator iter = pendingResults.iterator(); iter.hasNext();) {
                ElementLink2 element = (ElementLink2) iter.next();
                element.toBytes(dest);
                size--;
            }
            assert size == 0;
            patchLength(dest, fieldEnd);
        }
        if (shareContainer != null) {
            entryCount++;
            int fieldEnd = reserveLength(dest, 3496543);
            shareContainer.toBytes(dest);
            patchLength(dest, fieldEnd);
        }
        // Writes the real field count into the byte reserved at startPos.
        this.writeEntries(dest, entryCount, startPos, version);
        return 1 + version;
    }
}
