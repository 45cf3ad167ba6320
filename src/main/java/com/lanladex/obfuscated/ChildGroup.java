/*
 * Holds a list of child links for one element of type 25, capped at 100 by the capacity checks,
 * tied to a parent key and serialized as tagged fields. Callers add links with addChild, move them
 * out in batches with splitChildren, and patch them in place with replaceChild or updateChildren.
 * removeRecords detaches links whose owner matches a removed record, queues them under the parent
 * key, and then calls initializeData on every link that remains. A null parentKey marks a root
 * group, and getChildren turns a null children array into an empty one.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.MultipleElementException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ChildGroup extends FolderNode {

    private ElementKey parentKey;
    /**
     * Null after splitChildren hands out every link, on groups built by the second constructor, or
     * after a read without a children field; direct reads must check for null, other code goes
     * through getChildren.
     */
    private ElementLink2[] children;
    private ElementKey lastKey;
    /**
     * Incremented on every setLastKey call, even when the same key is set again, and written on
     * every serialization.
     */
    private int counter;

    /**
     * Starts with an empty array rather than null, so the children field is written even before
     * the first addChild.
     */
    public ChildGroup(ChildGroup originalGroup, ElementBranch path, SafeFileName safeText, ElementKey parentKey) {
        super(keyForTag((byte) 25), originalGroup, path, safeText, ServerClock.currentServerMillis(), false);
        this.parentKey = parentKey;
        children = new ElementLink2[0];
        assert(this.parentKey != null);
    }

    /**
     * Leaves parentKey and children null, so isRoot returns true and the children field is left
     * out when written.
     */
    public ChildGroup(UserElement userElement, SafeFileName safeText, ElementBranch path) {
        super(keyForTag((byte) 25), userElement, path, safeText, ServerClock.currentServerMillis(), false);
    }

    /**
     * Counts through getChildren, so a null array counts as zero links.
     */
    public boolean isFull() {
        if (getChildren().length >= 100) {
            return true;
        }
        return false;
    }

    public void closeAll() {
        ElementLink2[] links = getChildren();
        int linkCount = links.length;
        for (int index = 0; index < linkCount; index++) {
            ElementLink2 link = links[index];
            link.initializeData();
        }
    }

    /**
     * For example, 40 links leave 60; the result is negative if more than 100 links were added.
     */
    public int remainingCapacity() {
        return 100 - getChildren().length;
    }

    public void setLastKey(ElementKey key) {
        lastKey = key;
        counter++;
    }

    public int getCounter() {
        return counter;
    }

    public ElementKey getLastKey() {
        return lastKey;
    }

    /**
     * Only OWNER is widened, to GROUP_POSTS; every other scope from the superclass passes through
     * unchanged.
     */
    @Override
    public EWriteAccessScope getWriteAccessScope() {
        EWriteAccessScope scope = super.getWriteAccessScope();
        if (scope == EWriteAccessScope.OWNER) {
            scope = EWriteAccessScope.GROUP_POSTS;
        }
        return (scope);
    }

    @Override
    public byte[] getSignature() {
        return new byte[]{25};
    }

    /**
     * Lists the groups of type 25 under this owner and returns the key of the first one whose
     * parent key equals ownerKey. Both no match and MultipleElementException end in
     * NoMatchFoundException with NOT_FOUND.
     */
    public ElementKey resolveChild(ElementKey ownerKey) throws NoMatchFoundException {
        try {
            // openElements throws MultipleElementException undeclared; this lets it be caught
            if (false) {
                throw (MultipleElementException) null;
            }
            List arrayList = getKeySet().openElements(getEntryStore(), this, getOwnerKey(), (byte) 25);
            for (Iterator iterator = arrayList.iterator(); iterator.hasNext();) {
                ChildGroup group = (ChildGroup) iterator.next();
                if (group.getParentKey().equals(ownerKey)) {
                    return (group.getKey());
                }
            }
            throw new NoMatchFoundException(SafeFileName.NOT_FOUND);
        } catch (MultipleElementException e) {
            throw new NoMatchFoundException(e, SafeFileName.NOT_FOUND);
        }
    }

    /**
     * Gives the first maxCount links to the caller and keeps the rest. With 5 links and maxCount 3
     * it returns links 0 to 2 and keeps links 3 and 4; with 2 links it returns both and sets
     * children to null; a negative maxCount returns an empty array and changes nothing.
     */
    public ElementLink2[] splitChildren(int maxCount) {
        if (maxCount < 0) {
            return new ElementLink2[0];
        }
        ElementLink2[] arr = getChildren();
        if (arr.length <= maxCount) {
            children = null;
            return arr;
        }
        int remainingCount = arr.length - maxCount;
        ElementLink2[] first = new ElementLink2[maxCount];
        ElementLink2[] remaining = new ElementLink2[remainingCount];
        System.arraycopy(arr, 0, first, 0, first.length);
        System.arraycopy(arr, maxCount, remaining, 0, remaining.length);
        children = remaining;
        return first;
    }

    /**
     * Matches on element key and replaces only the first hit; returns false when nothing matches
     * or children is null.
     */
    public boolean replaceChild(ElementLink2 replacement) {
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (children[i].getElementKey().equals(replacement.getElementKey())) {
                    children[i] = replacement;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike replaceChild, this matches each link's owner key against the request's target key and
     * rewrites every matching link, not just the first.
     */
    public void updateChildren(ElementRecord2 request, FileName accessRights) {
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.length; i++) {
            if (children[i].getOwnerKey().equals(request.getTargetKey())) {
                children[i] = children[i].withAccessRights(accessRights);
            }
        }
    }

    public boolean isRoot() {
        if (parentKey == null) {
            return true;
        }
        return false;
    }

    public ElementKey getParentKey() {
        return parentKey;
    }

    @Override
    public boolean canHaveChildren() {
        return false;
    }

    /**
     * Returns the owner key of the first link whose access rights equal the argument, and asks the
     * superclass only when no link matches.
     */
    @Override
    public ElementKey findKeyFor(FileName accessRights) {
        ElementLink2[] links = getChildren();
        int linkCount = links.length;
        for (int index = 0; index < linkCount; index++) {
            ElementLink2 link = links[index];
            if (link.getAccessRights().equals(accessRights)) {
                return (link.getOwnerKey());
            }
        }
        return super.findKeyFor(accessRights);
    }

    /**
     * Passes ArrayUtils.append a new array one slot longer than the current list and stores the
     * result; a null list counts as empty.
     */
    public void addChild(ElementLink2 added) {
        ElementLink2[] old = getChildren();
        children = ArrayUtils.append(old, added, new ElementLink2[old.length + 1]);
    }

    /**
     * Returns the stored array itself, so writes into it change this group; only the empty
     * fallback is a fresh array.
     */
    public ElementLink2[] getChildren() {
        if (children == null) {
            return new ElementLink2[0];
        }
        return children;
    }

    /**
     * The superclass acts first. Then each record's target key detaches at most one link, and
     * finally initializeData runs on every link still held, whether or not any record matched.
     */
    @Override
    public void removeRecords(ElementRecord2[] dummyData, HashMap parentEntries, ArrayList flattenedKeyEntries) {
        super.removeRecords(dummyData, parentEntries, flattenedKeyEntries);
        if (dummyData != null && children != null) {
            ElementRecord2[] records = dummyData;
            int recordCount = records.length;
            for (int index = 0; index < recordCount; index++) {
                detachChild(records[index].getTargetKey(), parentEntries, flattenedKeyEntries);
            }
        }
        closeAll();
    }

    /**
     * Builds a request from the first link with this element key, using this group's owner key and
     * parent key; null means no link matched.
     */
    public ElementRecord2 findChildByKey(ElementKey childKey) {
        ElementLink2[] children = getChildren();
        for (int i = 0; i < children.length; i++) {
            if (children[i].getElementKey().equals(childKey)) {
                return children[i].createRequest(getOwnerKey(), parentKey);
            }
        }
        return null;
    }

    /**
     * Moves at most one link, the first whose owner key equals fileKey. It is appended to the
     * parentEntries list for this group's parent key, which is created on first use, and its
     * transfers toward the parent go into flattenedKeyEntries before it is removed from the array.
     */
    private void detachChild(ElementKey fileKey, HashMap parentEntries, ArrayList flattenedKeyEntries) {
        ElementLink2[] children = getChildren();
        for (int i = 0; i < children.length; i++) {
            if (children[i].getOwnerKey().equals(fileKey)) {
                ArrayList entries = (ArrayList) parentEntries.get(getParentKey());
                if (entries == null) {
                    entries = new ArrayList();
                    parentEntries.put(getParentKey(), entries);
                }
                entries.add(children[i]);
                for (KeyEntry keyEntry : (ArrayList<KeyEntry>) children[i].createTransfers(getParentKey())) {
                    flattenedKeyEntries.add(keyEntry);
                }
                // The array shrinks by one, and the return right after keeps the loop from reading
                // the stale local array.
                this.children = ArrayUtils.removeAt(children, i, new ElementLink2[children.length - 1]);
                return;
            }
        }
    }

    /**
     * The array is copied so a slot replaced in one copy does not show in the other; the links
     * themselves stay shared.
     */
    @Override
    public ChildGroup clone() {
        ChildGroup clone = (ChildGroup) super.clone();
        clone.children = (children == null ? null : this.children.clone());
        return clone;
    }

    @Override
    public short getType() {
        return 25;
    }

    public ChildGroup() {
    }

    /**
     * Reads a signed byte count of tagged entries, each made of a length, an int tag and a body.
     * Known tags fill lastKey, children, counter or parentKey; unknown tags go to addEntry.
     * checkReadLength then compares the bytes consumed with the declared length.
     */
    @Override
    public int readBody(ByteBuffer data) {
        int result = super.readBody(data);
        int entries = data.get();
        for (int i = 0; i < entries; i++) {
            int length = BinaryCodec.readEncodedShort(data);
            int tag = data.getInt();
            int start = data.position();
            switch (tag) {
            case 376279381: {
                ElementKey key = ElementKey.createFromData(data);
                lastKey = key;
                break;
            }

            case -65711430: {
                int size = BinaryCodec.readPackedInt(data);
                // The packed count sizes the array before the links are read in order.
                children = new ElementLink2[size];
                for (int j = 0; j < children.length; j++) {
                    ElementLink2 child = ElementLink2.fromBuffer(data);
                    children[j] = child;
                }
                break;
            }
            case 1416381694: {
                counter = BinaryCodec.readIntPlain(data);
                break;
            }

            case 506342240: {
                ElementKey key = ElementKey.createFromData(data);
                parentKey = key;
                break;
            }

            default: {
                addEntry(data, length, tag, result);
                break;
            }
            }
            checkReadLength(data, start, length, tag);
        }
        // Returns one more than the superclass result, the same as parseExtra.
        return (result + 1);
    }

    /**
     * Each field goes into the fields buffer behind a reserved length slot, which patchLength
     * fills once the body is written. counter is always written; lastKey, parentKey and children
     * only when not null. count tracks the fields written and goes into the byte reserved at the
     * start, while the data buffer gets an entry count of zero.
     */
    @Override
    public int parseExtra(ByteBuffer data, ByteBuffer fields) {
        int result = super.parseExtra(data, fields);
        byte count = 0;
        int countPosition = reserveByte(data);
        int fieldCountPosition = reserveFieldCount(fields);
        if (lastKey != null) {
            count++;
            int lastKeyPosition = reserveLength(fields, 376279381);
            lastKey.toBytes(fields);
            patchLength(fields, lastKeyPosition);
        }
        count++;
        int counterPosition = reserveLength(fields, 1416381694);
        BinaryCodec.writeInt(counter, fields);
        patchLength(fields, counterPosition);
        if (parentKey != null) {
            count++;
            int parentKeyPosition = reserveLength(fields, 506342240);
            parentKey.toBytes(fields);
            patchLength(fields, parentKeyPosition);
        }
        // An empty array is still written with a count of zero, so it reads back as empty rather
        // than null.
        if (children != null) {
            count++;
            int childrenPosition = reserveLength(fields, -65711430);
            BinaryCodec.writePackedInt(children.length, fields);
            ElementLink2[] links = children;
            int linkCount = links.length;
            for (int index = 0; index < linkCount; index++) {
                ElementLink2 child = links[index];
                child.toBytes(fields);
            }
            patchLength(fields, childrenPosition);
        }
        writeEntries(data, (byte) 0, countPosition, result);
        writeField(fields, count, fieldCountPosition, result);
        return (result + 1);
    }
}
