/*
 * Abstract element that holds an array of child KeyedValue objects and a list of ElementAccess
 * entries, each pairing an ElementKey with a grant key and a level. Both collections are stored as
 * tagged sections in the element's serialized body. readBody and parseExtra must agree: each
 * non-null collection is written as one section under a fixed id, and the reader switches on that
 * id. Its parent and owner keys come from the logged-in session's root folder, and unlocking from
 * a folder goes through the subclass's createLink.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class ClearanceElement
        extends Element2
        implements KeyedElementSource {

    /**
     * Starts empty rather than null, so putEntry works on a new instance; readBody replaces it
     * with a fresh list when an entries section is present.
     */
    private ArrayList entries = new ArrayList();
    /**
     * Null until the first addChild or until a children section is read; parseExtra writes no
     * children section while it is null.
     */
    private KeyedValue children[];

    public ClearanceElement(ElementKey key, byte type) {
        // Each new element gets a fresh CipherKey and a key made by the current session's key
        // factory from the given type.
        super(key, CipherKey.createNew(), AppContext.getSession()
                .getKeyFactory().createKey(type));
    }

    public void addChild(KeyedValue child) {
        // The array grows by one per call, copying into a new array of length + 1; duplicates are
        // not checked.
        if (children == null) children = new KeyedValue[] {child};
        else
            children = ArrayUtils.append(children, child,
                    new KeyedValue[children.length + 1]);
    }

    public void removeChild(KeyedValue child) {
        // The target array is one shorter, so the child is expected to be present.
        if (children != null)
            children = ArrayUtils.remove(children,
                    child, new KeyedValue[children.length - 1]);
    }

    public String getDescription() {
        return toString();
    }

    @Override
    public void collectKeys(Set keys) {
        keys.add(getFullKey());
    }

    public abstract Collection collectElements(HashSet elements);

    @Override
    public void onEvent(Transaction2 transaction) {}

    @Override
    public ElementKey findKey(EntryStore store, Set keys, Set seen) {
        return null;
    }

    @Override
    public void unlockFrom(Element2 element) {
        // The argument must be readable and a FolderElement, otherwise the assertion or the cast
        // fails.
        assert element.isReadable();
        unlockQuietly(createLink((FolderElement) element));
    }

    protected abstract CipherKey createLink(FolderElement group);

    /**
     * Returns the live array, not a copy, and it may be null.
     */
    public KeyedValue[] getChildren() {
        return children;
    }

    public ElementKeyReference createRef() {
        return new ElementKeyReference(getCipherKey(), getGroupKey(),
                getKey());
    }

    public ElementKey getRootKey() {
        return AppContext.getRootKey();
    }

    /**
     * The parent is the logged-in user's share group, the root folder whose key ring opens the
     * link (unlockFrom); calling this while logged out throws an unchecked exception.
     */
    @Override
    public KeyKey getKeyKey() {
        try {
            return AppContext.getSession().getRootFolder().getFullKey();
        } catch (NotLoggedInException e) {
            throw new ApplicationRuntimeException(e);
        }
    }

    @Override
    public ElementKey getOwnerKey() {
        // As in getKeyKey, a logged-out session surfaces as an unchecked
        // ApplicationRuntimeException.
        try {
            return AppContext.getSession().getRootFolder().getGroupKey();
        } catch (NotLoggedInException e) {
            throw new ApplicationRuntimeException(e);
        }
    }

    public ArrayList getEntries() {
        return entries;
    }

    public ElementAccess findEntry(ElementKey key) {
        // Linear search that returns the first entry with an equal key, or null when none matches.
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            ElementAccess entry = (ElementAccess) iterator.next();
            if (entry.getElementKey().equals(key)) return entry;
        }
        return null;
    }

    public boolean removeEntry(ElementKey key) {
        // Unlike findEntry, this removes every entry with the key and returns true if at least one
        // was removed.
        boolean removed = false;
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            ElementAccess entry = (ElementAccess) iterator.next();
            if (entry.getElementKey().equals(key)) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }

    public void putEntry(ElementKey key,
                         VersionedPrivateKey keyInfo,
                         short level) {
        // An existing entry for the key keeps its level and only gets the new grant key; level is
        // used only when a new entry is appended.
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            ElementAccess entry = (ElementAccess) iterator.next();
            if (entry.getElementKey().equals(key)) {
                entry.setGrantKey(keyInfo);
                return;
            }
        }
        entries.add(new ElementAccess(key, keyInfo, level));
    }

    public static boolean isPrivileged(int value) {
        // True only for the values 5 and 6.
        return value == 6 || value == 5;
    }

    @Override
    public ElementEvent createEvent() {
        return new ElementEvent(this, null, EEventType.CLEARANCE_LIST_UPDATE);
    }

    @Override
    public ClearanceElement clone() {
        ClearanceElement copy = (ClearanceElement) super.clone();
        // Entries are copied deeply, each ElementAccess cloned, so edits on the copy leave the
        // original's access list untouched; children is not re-copied here.
        copy.entries = entries == null ? null : (ArrayList) entries.clone();
        if (entries != null)
            for (int index = 0; index < entries.size(); index++)
                copy.entries.set(
					index, ((ElementAccess) entries
                            .get(index)).clone());
        return copy;
    }

    public ClearanceElement() {}

    @Override
    public int readBody(ByteBuffer buffer) {
        int baseCount = super.readBody(buffer);
        // One byte gives the number of tagged sections; each section has an encoded-short header
        // and an int id, followed by its body.
        byte fieldCount = buffer.get();
        int field = 0;
        while (field < fieldCount) {
            int header = BinaryCodec.readEncodedShort(buffer);
            int fieldId = buffer.getInt();
            int start = buffer.position();
            // fields are tagged by id; unknown ids are handed to the generic reader
            switch (fieldId) {
                case 1296516636: {
                    int count = BinaryCodec.readPackedInt(buffer);
                    children = new KeyedValue[count];
                    int index = 0;
                    while (index < count) {
                        KeyedValue child = KeyedValue.fromBuffer(buffer);
                        children[index] = child;
                        index++;
                    }
                    break;
                }
                case -1239345916: {
                    int count = BinaryCodec.readPackedInt(buffer);
                    entries = new ArrayList();
                    int index = 0;
                    while (index < count) {
                        ElementAccess entry = ElementAccess
                                .readFrom(buffer);
                        // readFrom may return null and such entries are dropped, so the list can
                        // hold fewer than count items.
                        if (entry != null) entries.add(entry);
                        index++;
                    }
                    break;
                }
                default: {
                    // Ids this class does not parse go to addEntry together with the header,
                    // instead of being read here.
                    addEntry(buffer, header, fieldId, baseCount);
                    break;
                }
            }
            // Runs for every id, checking the bytes consumed since start against the section
            // header.
            checkReadLength(buffer, start, header, fieldId);
            field++;
        }
        return baseCount + 1;
    }

    @Override
    public int parseExtra(ByteBuffer buffer, ByteBuffer data) {
        int baseCount = super.parseExtra(buffer, data);
        byte fieldCount = 0;
        byte headerFlags = 0;
        // Slots for the header byte and the section count are reserved first and filled by
        // writeEntries and writeField once the sections are written.
        int headerPosition = reserveByte(buffer);
        int countPosition = reserveFieldCount(data);
        // Each non-null collection adds one section and bumps fieldCount, which becomes the count
        // byte readBody loops over; with both collections set it is 2.
        if (children != null) {
            fieldCount++;
            // reserveLength leaves room tagged with the id, and patchLength fills in the length
            // once the section body is written.
            int section = reserveLength(data, 1296516636);
            BinaryCodec.writePackedInt(children.length, data);
            KeyedValue[] values = children;
            int length = values.length;
            int index = 0;
            while (index < length) {
                KeyedValue child = values[index];
                child.toBytes(data);
                index++;
            }
            patchLength(data, section);
        }
        if (entries != null) {
            fieldCount++;
            int section = reserveLength(data, -1239345916);
            int remaining = entries.size();
            // The count precedes the items; remaining counts down as each item is written and must
            // reach zero.
            BinaryCodec.writePackedInt(remaining, data);
            ArrayList list = entries;
            int index = 0;
            while (index < list.size()) {
                ElementAccess entry = (ElementAccess) list
                        .get(index);
                entry.toBytes(data);
                remaining--;
                index++;
            }
            assert remaining == 0;
            patchLength(data, section);
        }
        writeEntries(buffer, headerFlags, headerPosition, baseCount);
        writeField(data, fieldCount, countPosition, baseCount);
        return baseCount + 1;
    }
}
