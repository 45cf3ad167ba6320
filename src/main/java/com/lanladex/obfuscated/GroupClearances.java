/*
 * Keeps, for each owner key, an array of ElementKeyReference entries, and serializes the whole map
 * as one tagged entry of a SerializableMessage. Every mutator fills a cloned map and swaps it in
 * with a single assignment. This class never changes a stored array in place, so a caller that
 * already holds the map or an array keeps a consistent view. Lookups return the stored arrays
 * themselves, and collectItems resolves each reference through the session's transactional cache.
 * readBody and writeBody must agree on the entry code and the layout of the map.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.domain.meta.exception.ElementException;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GroupClearances
extends SerializableMessage
implements Cloneable {
    /**
     * Raw map from owner ElementKey to ElementKeyReference[]. It is null after the no-argument
     * constructor until readBody fills it, and writeBody leaves out the map entry while it is
     * null.
     */
    private HashMap accessMap;

    public GroupClearances(ElementKeyReference initialAccess) {
        this.accessMap = new HashMap();

        if (initialAccess != null) {
            // Filed under the reference's own owner key, the same key that addAccess and
            // removeElement use.
            this.accessMap.put(initialAccess.getOwnerKey(), new ElementKeyReference[]{initialAccess });
        }
    }

    public void addAccess(ElementKeyReference newAccess, boolean testEquality) {
        HashMap clonedMap = (HashMap) this.accessMap.clone();
        ElementKeyReference[] existingAccess = (ElementKeyReference[]) clonedMap.get(newAccess.getOwnerKey());

        if (existingAccess == null) {
            existingAccess = new ElementKeyReference[]{newAccess };
        } else {
            // With testEquality, a match needs equals; otherwise isCompatibleWith is enough, so a
            // compatible reference is replaced rather than stored beside it.
            int existingIndex = indexOfAccess(existingAccess, newAccess, testEquality);

            if (existingIndex == -1) {
                // With no match, the new reference goes at the end of a fresh array one slot
                // longer, so two references become three.
                existingAccess = ArrayUtils.append(existingAccess, newAccess, new ElementKeyReference[existingAccess.length + 1]);
            }
            else {
                // Only the map was cloned, not its arrays, so the array is copied before the
                // replace to leave the previous map untouched.
                existingAccess = existingAccess.clone();
                existingAccess[existingIndex] = newAccess;
            }
        }

        clonedMap.put(newAccess.getOwnerKey(), existingAccess);
        // Other callers see either the old map or the new one, never a map that is half updated.
        this.accessMap = clonedMap;
    }

    private int indexOfAccess(ElementKeyReference[] clearances, ElementKeyReference newClearance, boolean testEquality) {
        for (int i = 0; i < clearances.length; i++) {
            if (testEquality) {
                if (newClearance.equals(clearances[i])) {
                    return i;
                }
            } else if (newClearance.isCompatibleWith(clearances[i])) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Lists the element under the owner with no key of its own; a reference already there is kept.
     */
    public void addKey(ElementKey ownerKey, ElementKey element) {
        if (findAccess(ownerKey, element) == null) {
            addAccess(new ElementKeyReference(null, ownerKey, element), false);
        }
    }

    public void removeKey(ElementKey key) {
        HashMap clonedMap = (HashMap) this.accessMap.clone();
        // Drops the owner and all its references at once; an unknown key leaves an equal copy in
        // place.
        clonedMap.remove(key);
        this.accessMap = clonedMap;
    }

    public void removeByElement(ElementKey element) {
        // Scans in HashMap order and stops after the first owner whose array holds the element, so
        // the same element under other owners stays.
        for (Iterator iter = this.accessMap.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            ElementKeyReference[] krs = (ElementKeyReference[]) entry.getValue();

            for (int i = 0; i < krs.length; i++) {
                if (krs[i].getElementKey().equals(element)) {
                    removeElement((ElementKey) entry.getKey(), element);
                    return;
                }
            }
        }
    }

    public void removeElement(ElementKey accessKey, ElementKey element) {
        HashMap clonedMap = (HashMap) this.accessMap.clone();
        ElementKeyReference[] krs = (ElementKeyReference[]) clonedMap.get(accessKey);

        if (krs == null) {
            return;
        }

        // Keeps every reference with a different element key, so all duplicates of the element are
        // dropped together.
        ArrayList result = new ArrayList(krs.length);

        for (int i = 0; i < krs.length; i++) {
            if (!krs[i].getElementKey().equals(element)) {
                result.add(krs[i]);
            }
        }

        // An owner left with no references loses its key, so getAccesses then returns null rather
        // than an empty array.
        if (result.isEmpty()) {
            clonedMap.remove(accessKey);
        } else {
            clonedMap.put(accessKey, result.toArray(new ElementKeyReference[result.size()]));
        }

        this.accessMap = clonedMap;
    }

    public ElementKeyReference[] getAccesses(ElementKey accessKey) {
        // Returns the stored array itself, or null for an unknown key.
        return (ElementKeyReference[]) this.accessMap.get(accessKey);
    }

    public KeyedValue[] getAccessors(ElementKey accessKey) {
        ElementKeyReference[] clearances = (ElementKeyReference[]) this.accessMap.get(accessKey);

        if (clearances == null) {
            return null;
        }

        // One KeyedValue per reference, in array order, pairing its element key with its payload;
        // an unknown owner gives null.
        KeyedValue[] result = new KeyedValue[clearances.length];

        for (int i = 0; i < result.length; i++) {
            result[i] = new KeyedValue(clearances[i].getElementKey(), clearances[i].getPayload());
        }

        return result;
    }

    public ArrayList getElementKeys(ElementKey key) {
        // Never null: an unknown key gives an empty list.
        ArrayList result = new ArrayList();
        ElementKeyReference[] accesses = getAccesses(key);

        if (accesses != null) {
            ElementKeyReference[] snapshot;
            int j = (snapshot = accesses).length;

            for (int i = 0; i < j; i++) {
                ElementKeyReference access = snapshot[i];
                result.add(access.getElementKey());
            }

            return result;
        }

        return result;
    }

    public Collection collectItems() {
        ArrayList result = new ArrayList();
        TransactionalElementCache tec = AppContext.getSession().getTransactionalCache();

        for (Iterator iter = this.accessMap.entrySet().iterator(); iter.hasNext();) {
            Map.Entry e = (Map.Entry) iter.next();
            ElementKeyReference[] krs = (ElementKeyReference[]) e.getValue();

            for (int i = 0; i < krs.length; i++) {
                ElementKeyReference kr = krs[i];
                try {
                    // getEntry throws ElementException undeclared; this lets it be caught
                    if (false) {
                        throw (ElementException) null;
                    }
                    // The cache is looked up by a KeyKey of owner key and element key, with a
                    // filter built from this object and the reference.
                    result.add((ClearanceElement) tec.getEntry(new PayloadElementFilter(this, kr),
                            new KeyKey((ElementKey) e.getKey(), kr.getElementKey())));
                }
                catch (ElementException ignored) {
                    // entries that cannot be loaded are skipped
                }
            }

        }

        // Order follows the HashMap, and a reference whose entry fails to load is left out, so the
        // result can be shorter than the number of references.
        return result;
    }

    /**
     * The map is cloned but the reference arrays are shared, and addAccess copies an array before
     * replacing in it, so neither copy sees the other's changes; newOwner is checked by assertion only.
     */
    public GroupClearances copyWith(BaseElement newOwner) {
        try {
            assert (newOwner instanceof FolderElement);

            GroupClearances clone = (GroupClearances) super.clone();
            clone.accessMap = ((HashMap) this.accessMap.clone());
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new ApplicationRuntimeException(e);
        }
    }

    /**
     * Returns the first reference under the key whose element key has type 5, as a KeyedValue of
     * key and payload, or null when there is none or the key is unknown.
     */
    public KeyedValue getOwnerAccess(ElementKey key) {
        if (this.accessMap.get(key) != null) {
            ElementKeyReference[] accesses;
            int j = (accesses = (ElementKeyReference[]) this.accessMap.get(key)).length;

            for (int i = 0; i < j; i++) {
                ElementKeyReference access = accesses[i];
                if (access.getElementKey().getElementType() == 5) {
                    return new KeyedValue(access.getElementKey(), access.getPayload());
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public short getType() {
        return 59;
    }

    public Collection getAllAccesses() {
        // A view over the values of the current map. Later mutators swap in a new map, so the view
        // keeps showing the old contents.
        return this.accessMap.values();
    }

    /**
     * The match is plain equals on the element key, unlike the compatibility test addAccess can
     * use.
     */
    public ElementKeyReference findAccess(ElementKey accessed, ElementKey accessor) {
        ElementKeyReference[] accesses = getAccesses(accessed);

        if (accesses != null) {
            ElementKeyReference[] snapshot;
            int j = (snapshot = accesses).length;

            for (int i = 0; i < j; i++) {
                ElementKeyReference access = snapshot[i];
                if (access.getElementKey().equals(accessor)) {
                    return access;
                }
            }
            return null;
        }

        return null;
    }

    /**
     * Leaves accessMap null for readBody to fill.
     */
    public GroupClearances() {
    }

    @Override
    public int readBody(ByteBuffer from) {
        int count = super.readBody(from);
        // The entry count is read as a signed byte, so values above 127 come out negative and no
        // entry is read. Each entry is a minor version, an int code, then its body.
        int expectedEntries = from.get();

        for (int i = 0; i < expectedEntries; i++) {
            int minorVersion = BinaryCodec.readEncodedShort(from);
            int entryCode = from.getInt();
            int startOffset = from.position();

            switch (entryCode) {
            case -1237460524:
                // Layout: a packed owner count, then for each owner its key, a packed reference
                // count and that many references.
                int entries = BinaryCodec.readPackedInt(from);
                // The map is rebuilt, not merged, so whatever it held before the read is
                // discarded.
                this.accessMap = new HashMap();

                for (int j = 0; j < entries; j++) {
                    ElementKey key = ElementKey.createFromData(from);
                    int references = BinaryCodec.readPackedInt(from);
                    // A negative count, or one larger than the bytes left, is treated as a
                    // truncated buffer before the array is allocated.
                    if (references < 0 || references > from.remaining()) {
                        throw new BufferUnderflowException();
                    }
                    ElementKeyReference[] krs = new ElementKeyReference[references];

                    for (int saveId = 0; saveId < references; saveId++) {
                        krs[saveId] = ElementKeyReference.readFrom(from);
                    }

                    this.accessMap.put(key, krs);
                }

                break;
            default:
                // Codes this class does not know are passed to addEntry instead of failing the
                // read.
                addEntry(from, minorVersion, entryCode, count);
            }

            // Runs for every entry, known or not, with the offset where its body began.
            checkReadLength(from, startOffset, minorVersion, entryCode);
        }

        return count + 1;
    }

    @Override
    public int writeBody(ByteBuffer to) {
        int count = super.writeBody(to);
        byte saveId = 0;
        // Placeholder for the entry count, which writeEntries fills once saveId holds the number
        // written.
        int countOffset = reserveByte(to);
        int startOffset;

        if (this.accessMap != null) {
            saveId++;
            // reserveLength leaves room for the body length under this code, and patchLength fills
            // it in after the body is written.
            startOffset = reserveLength(to, -1237460524);

            int entries = this.accessMap.size();
            BinaryCodec.writePackedInt(entries, to);

            for (Iterator iter = this.accessMap.entrySet().iterator(); iter.hasNext();) {
                Map.Entry e = (Map.Entry) iter.next();
                ElementKey key = (ElementKey) e.getKey();
                ElementKeyReference[] krs = (ElementKeyReference[]) e.getValue();

                key.toBytes(to);

                BinaryCodec.writePackedInt(krs.length, to);

                for (int i = 0; i < krs.length; i++) {
                    krs[i].toBytes(to);
                }
                // Counts down so the assertion can check that the loop visited exactly size()
                // owners.
                entries--;
            }

            assert (entries == 0);
            patchLength(to, startOffset);
        }

        writeEntries(to, saveId, countOffset, count);
        return count + 1;
    }
}
