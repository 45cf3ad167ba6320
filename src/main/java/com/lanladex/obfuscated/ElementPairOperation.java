/*
 * Transaction that gives a file element a name and a new revision built from another file
 * element's state. Its keys are the element's folder id, the source's folder id when it differs,
 * and the element's key. The constructor also creates three steps, appended after the superclass
 * steps: the shared state, a DeletedItemFilter and a BaseTargetFinder. runSteps registers keys,
 * restores a deleted element, renames it, archives its old content into the history list, and
 * attaches the new revision, blocks and thumbnails. complete schedules an update for the revision
 * marker. readBody and writeBody carry the history, options and marker.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.lanladex.domain.meta.exception.QuotaExceededException;

/**
 * Operation that creates an element from existing file elements
 */
public class ElementPairOperation extends AbstractTransaction {

    ArrayList children = new ArrayList();
    private ShareContainer properties;
    private ElementLink2 pendingMarker;
    FileName owner;
    AccessEntry leftImage;
    AccessEntry rightImage;
    Extras sourceImage;

    private ElementSharedState sharedState;
    private ElementResolver accessRule;
    private BaseTargetFinder keyRule;

    public ElementPairOperation(KeyedElement6 keyedElement, FileElement element, FileElement sourceElement, FileName startingName) throws QuotaExceededException {
        super(element.getOwnerKey(), buildKeys(element, sourceElement));
        this.owner = startingName;
        // The options pair the given element with the current frontend's machine id.
        properties = new ShareContainer(keyedElement, DataApplication.getCurrentFrontend().getMachineId());
        sharedState = new ElementSharedState(this, sourceElement.getKey(), element.getKey());
        keyRule = new BaseTargetFinder(element.id());
        accessRule = new DeletedItemFilter(this, element);
        // Preconditions: the source is not deleted, the starting name is one of the two names, and
        // the two elements share either a name or a folder id.
        assert !sourceElement.isDeleted();
        assert startingName.equals(sourceElement.getName()) || startingName.equals(element.getName());
        assert element.getName().equals(sourceElement.getName()) || element.id().equals(sourceElement.id());


    }

    private static ElementKey[] buildKeys(FileElement element, FileElement sourceElement) {
        ElementKey[] keys;
        // When both elements sit under the same id, that id is listed once, so runSteps receives
        // two arguments instead of three.
        if (element.id().equals(sourceElement.id())) {
            keys = new ElementKey[]{element.id(), element.getKey()};
        } else {
            keys = new ElementKey[]{element.id(), sourceElement.id(), element.getKey()};
        }
        return keys;
    }

    protected void addSteps(ArrayList steps) {
        super.addSteps(steps);
        steps.add(sharedState);
        steps.add(accessRule);
        steps.add(keyRule);
    }

    public ElementKey[] getAdditionalKeys() {
        return sharedState.getAdditionalKeys();
    }

    protected void runSteps(ElementBranch branch) {
        Element2[] res = branch.getArguments();
        assert res.length == 2 || res.length == 3;
        FolderNode left = (FolderNode) res[0];
        // The casts assume the arguments come in buildKeys order. With two arguments, one folder
        // plays both roles; with three, the second is the source's folder. The file element is
        // always last.
        FolderNode othersElement = res.length == 2 ? left : (FolderNode) res[1];
        FileElement element = (FileElement) res[res.length - 1];

        // Keys are registered with keyRule before the rename: the shared state's primary key
        // against othersElement, and the element's key against its own folder.
        keyRule.register(othersElement, sharedState.getPrimaryKey());
        keyRule.register(left, element.getKey());
        // A deleted element is first restored through the DeletedItemFilter resolved for this
        // transaction's element key.
        if (element.isDeleted()) {
            accessRule.resolveKey(getElementKey(), branch).onItemRestored(element);
        }
        element.setName(owner);
        // The rename is registered in the left folder under the new name with the element's
        // unchanged key. The asserts below check that this key stays in that folder's key set and
        // that the shared primary key is in neither folder.
        keyRule.rebind(left, owner, element.getKey());

        assert element.getName().equals(owner);
        assert left.getKeySet().contains(element.getKey());
        assert !left.getKeySet().contains(sharedState.getPrimaryKey());
        assert !othersElement.getKeySet().contains(sharedState.getPrimaryKey());

        // The element's content goes into its history, its own content keys dropped, as a copy's
        // REPLACE archives the file it replaces.
        element.archive(properties, children, ServerClock.currentServerMillis(), true);
        // The marker is kept so that complete can schedule it, and writeBody serializes it.
        pendingMarker = element.attachRevision(properties, getOwnerData(), getInstanceKey(), leftImage, rightImage, sourceImage);
        // The block list and size come from the shared state, not from the archived content.
        element.setBlocks(sharedState.blockList, sharedState.size);

        // Each thumbnail in the shared state becomes a new ImageSource owned by this element,
        // added both to the branch and to the element's key set.
        for (ImageSource son : (List<ImageSource>) sharedState.getThumbnails()) {
            ImageSource child = new ImageSource(element, son.getData(), son.getElementType());
            branch.addElement(child);
            element.getKeySet().addKey(child.getKey());
        }
        // children now holds the entries that archive added, and their keys join the revision.
        element.addRevisionKeys(children, null);

    }

    protected ShareContainer getOptions() {
        return properties;
    }

    public ArrayList getHistory() {
        return children;
    }

    protected synchronized void complete(Transaction2 operationContext, ItemArrayMessage itemArrayMessage) {
        super.complete(operationContext, itemArrayMessage);
        // The marker is scheduled only after the superclass completion; synchronized keeps two
        // completions on the same object from overlapping.
        releaseMarker();
    }

    private void releaseMarker() {
        if (pendingMarker != null) {
            // With no marker, nothing is scheduled.
            ActionFactory.scheduleUpdate(getElementKey(), pendingMarker);
        }
    }

    public short getType() {
        return 232;
    }

    public ElementPairOperation() {
    }

    public int readBody(ByteBuffer buffer) {
        int flags = super.readBody(buffer);
        byte entryCount = buffer.get();
        // Entries are matched by id, so the order writeBody uses does not have to follow this
        // switch.
        for (int cnt = 0; cnt < entryCount; cnt++) {
            int length = BinaryCodec.readEncodedShort(buffer);
            int id = buffer.getInt();
            int pos = buffer.position();
            switch (id) {
                case -389627423:
                    int publicCnt = BinaryCodec.readPackedInt(buffer);
                    // A fresh list replaces the current history, filled from a packed count
                    // followed by that many KeyEntry records.
                    children = new ArrayList();
                    for (int i = 0; i < publicCnt; i++) {
                        KeyEntry newChild = KeyEntry.read(buffer);
                        children.add(newChild);
                    }
                    break;
                case 3496543:
                    properties = (ShareContainer) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
                    break;
                case 2008008404:
                    pendingMarker = ElementLink2.fromBuffer(buffer);
                    break;
                default:
                    addEntry(buffer, length, id, flags);
                    break;
            }
            checkReadLength(buffer, pos, length, id);

        }
        return flags + 1;
    }

    public int writeBody(ByteBuffer buffer) {
        int flags = super.writeBody(buffer);
        byte entryCount = 0;
        int contentPos = reserveByte(buffer);

        {
            if (children != null) {
                entryCount++;
                int lenPos = reserveLength(buffer, -389627423);
                int count = children.size();
                BinaryCodec.writePackedInt(count, buffer);
                // count drops by one per child written, so the assert checks that the iteration
                // matched size(). For example, three children write 3 and end at 0.
                for (Iterator iterator = children.iterator(); iterator.hasNext(); count--) {
                    KeyEntry child = (KeyEntry) iterator.next();
                    child.toBytes(buffer);
                }
                assert count == 0;
                patchLength(buffer, lenPos);
            }
            if (pendingMarker != null) {
                entryCount++;
                int lenPos = reserveLength(buffer, 2008008404);
                pendingMarker.toBytes(buffer);
                patchLength(buffer, lenPos);
            }
            if (properties != null) {
                entryCount++;
                int lenPos = reserveLength(buffer, 3496543);
                properties.toBytes(buffer);
                patchLength(buffer, lenPos);
            }
        }
        writeEntries(buffer, entryCount, contentPos, flags);

        return flags + 1;
    }
}
