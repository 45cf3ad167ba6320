/*
 * Holds an ordered array of element keys, each paired with a flag byte. The list is read from a
 * ByteBuffer and written back in one flag-carrying form. It can be searched by key, type or live
 * type, and changed by appending, inserting, removing, replacing, clearing then compacting, or
 * joining new keys. Each structural change replaces or rewrites the array and raises a change
 * counter, so callers can compare counts to tell whether the list changed. The sorted flag is set
 * by decoding types 7 or 8 or by setChildren, and it chooses the type byte that toBytes writes.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElementKeyList implements Cloneable {

    private static final Logger log = LoggerFactory.getLogger(ElementKeyList.class);

    /**
     * True after decoding type 7 or 8 and after setChildren. toBytes writes 7 when this is set and
     * 3 otherwise, so a list read as 8, which has no flag bytes, is written back as 7 with a flag
     * byte per child.
     */
    private boolean sorted;

    private FlaggedElementKey[] children;

    /**
     * Raised by insertAt, removeChild, replaceChild, compact and setChildren and never reset. A
     * caller holding an earlier value can detect any of those changes by comparing counts.
     */
    private int changeCount = 0;

    final int getChangeCount() {
        return changeCount;
    }

    public ElementKeyList() {
        children = new FlaggedElementKey[0];
        sorted = true;
    }

    /**
     * Reads a type byte, a packed child count, an optional block of count bytes, then count keys.
     * For example, type 3 with count 2 reads two flag bytes and then two keys. Type 1 with count 2
     * skips two bytes and gives both children flag 0. Types 4, 6 and 8 have no byte block.
     */
    public ElementKeyList(ByteBuffer bb) {
        final byte type = bb.get();
        final byte[] flags;

        final int nchildren = BinaryCodec.readPackedInt(bb);

        // encodings 3, 5 and 7 carry one flag byte per child, 1 and 2 carry bytes that are skipped
        if (type == 3 || type == 7 || type == 5) {
            flags = new byte[nchildren];
            bb.get(flags);
        } else {
            flags = null;

            if (type == 1 || type == 2) {
                bb.position(bb.position() + nchildren);

            } else {
                // Any other type byte is caught only when assertions are enabled; otherwise it is
                // read like 4, 6 and 8, with no byte block.
                assert type == 4 || type == 8 || type == 6;
            }
        }

        sorted = type == 7 || type == 8;

        children = new FlaggedElementKey[nchildren];
        for (int i = 0; i < nchildren; ++i) {
            final ElementKey key = ElementKey.createFromData(bb);
            byte flag = 0;
            if (flags != null) {
                flag = flags[i];
            }
            children[i] = new FlaggedElementKey(key, flag);
        }
        // For sorted lists, asserts that no key from the first key not of shared types onward is
        // of shared types, so shared-type keys may only form a prefix.
        if (sorted) {
            for (int i = firstUnsortedIndex(); i < getLength(); ++i) {
                assert !getKey(i).isOfSharedTypes() : String.valueOf(i) + ", " + this;
            }
        }
    }

    public int indexOf(ElementKey key) {
        // Reads the field once, so the loop walks a single array even if a mutator swaps in a new
        // one meanwhile; the same pattern is used in the other scans.
        FlaggedElementKey[] array = children;
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(key)) {
                return i;
            }
        }
        return -1;

    }

    FlaggedElementKey[] getChildArray() {
        return getChildren();
    }

    public ElementKey getKey(int i) {
        return children[i];
    }

    public byte getTypeAt(int i) {
        return children[i].getElementType();
    }

    public int indexOfType(byte childType) {
        FlaggedElementKey[] array = children;
        for (int i = 0; i < array.length; i++) {
            if (array[i].getElementType() == childType) {
                return i;
            }
        }
        return -1;

    }

    /**
     * Like indexOfType, but skips children whose flag reports deleted. When allowConflicted is
     * true, the result is the same as indexOfType.
     */
    public int indexOfLiveType(byte childType, boolean allowConflicted) {
        FlaggedElementKey[] array = children;
        for (int i = 0; i < array.length; i++) {
            if (array[i].getElementType() == childType && (allowConflicted || !isDeleted(i))) {
                return i;
            }
        }
        return -1;

    }

    private FlaggedElementKey[] getChildren() {
        return children;
    }

    /**
     * Appends at the end unless an equal child is already present, in which case it only logs a
     * warning. The assert keeps shared-type keys out of the appended tail.
     */
    synchronized void addChildChecked(ElementKey child) {
        assert child != null;
        if (indexOf(child) != -1) {
            log.warn("Tried to add already existing child {} to {}", child, this);
        } else {
            assert !child.isOfSharedTypes();
            insertAt(child, children.length);
        }
    }

    void insertChild(ElementKey child, int pos) {
        insertAt(child, pos);
    }

    /**
     * Hands ArrayUtils.insert a new array one slot longer than the current one and keeps its
     * result. The new child gets flag 0, and pos equal to the length puts it last.
     */
    private void insertAt(ElementKey child, int pos) {
        children = ArrayUtils.insert(
                children, pos, new FlaggedElementKey(child, (byte) 0), new FlaggedElementKey[children.length + 1]
        );
        ++changeCount;
    }

    /**
     * This removes each given child and returns how many were present. A
     * child whose type byte is 0 is removed but not counted. A null array gives 0.
     */
    synchronized int removeChildren(ElementKey... children) {
        int deleted = 0;
        if (children != null) {
            for (ElementKey child : children) {
                byte type = removeChild(child);
                if (type != 0) {
                    ++deleted;
                }
            }
        }
        return deleted;
    }

    /**
     * Removes only the first equal child and returns its type byte. It returns 0 when nothing
     * matches, leaving the array and the counter untouched.
     */
    synchronized byte removeChild(ElementKey child) {
        for (int i = 0; i < children.length; i++) {
            if (children[i].equals(child)) {
                byte type = children[i].getElementType();
                FlaggedElementKey[] newChildren = new FlaggedElementKey[children.length - 1];
                ArrayUtils.removeAt(children, i, newChildren);
                children = newChildren;
                ++changeCount;
                return type;
            }
        }
        return 0;
    }

    int getLength() {
        return children.length;
    }

    @Override
    public ElementKeyList clone() {
        try {
            ElementKeyList copy = (ElementKeyList) super.clone();
            copy.children = children.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new ApplicationRuntimeException(e);
        }
    }

    /**
     * Always writes the flag-carrying form: type 7 or 3, the packed count, one flag byte per
     * child, then each key. The constructor therefore reads back the same keys and flags.
     */
    public synchronized void toBytes(ByteBuffer bb) {
        if (sorted) {
            bb.put((byte) 7);
        } else {
            bb.put((byte) 3);
        }

        BinaryCodec.writePackedInt(children.length, bb);
        byte[] flags = new byte[children.length];
        for (int i = 0; i < children.length; i++) {
            flags[i] = children[i].getFlags();
        }
        bb.put(flags);
        for (FlaggedElementKey key : children) {
            key.toBytes(bb);
        }
    }

    /**
     * Keeps the flag byte of the replaced slot, or 0 if clearAt emptied it. Returns the old entry,
     * which may be null.
     */
    FlaggedElementKey replaceChild(int pos, ElementKey newChild) {
        FlaggedElementKey curr = children[pos];
        byte flags = (curr == null) ? 0 : children[pos].getFlags();
        children[pos] = new FlaggedElementKey(newChild, flags);
        ++changeCount;
        return curr;
    }

    public boolean isDeleted(int offset) {
        return children[offset].isDeleted();
    }

    void markDeleted(ElementKey k) {
        final int index = indexOf(k);
        children[index] = new FlaggedElementKey(children[index], (byte) 1);
    }

    /**
     * Returns the index of the first key not of shared types, or the length when every key is of
     * shared types; an empty list gives 0.
     */
    private int firstUnsortedIndex() {
        for (int i = 0; i < children.length; ++i) {
            if (!children[i].isOfSharedTypes()) {
                return i;
            }
        }
        return children.length;
    }

    boolean hasDeleted() {
        for (FlaggedElementKey fek : children) {
            if (fek.isDeleted()) {
                return true;
            }
        }
        return false;
    }

    /**
     * False when any child not marked deleted is of shared types; an empty list counts as valid.
     */
    boolean isValidOrder() {
        for (FlaggedElementKey fek : children) {
            if (!fek.isDeleted() && fek.isOfSharedTypes()) {
                return false;
            }
        }
        return true;
    }

    public boolean isSorted() {
        return sorted;
    }

    /**
     * Leaves a null hole that compact later removes. Until then, methods that dereference each
     * child, such as indexOf, toBytes or hasDeleted, must not reach it.
     */
    void clearAt(int offset) {
        children[offset] = null;
    }

    /**
     * deleteCount must equal the number of null slots. For example, length 5 with two cleared
     * slots needs 2 and yields 3 entries in their original order. A smaller count leaves trailing
     * nulls, and a larger one runs past the new array.
     */
    void compact(int deleteCount) {
        FlaggedElementKey[] newChildren = new FlaggedElementKey[getLength() - deleteCount];
        int offset = 0;
        for (int i = 0; i < children.length; i++) {
            if (children[i] != null) {
                newChildren[offset++] = children[i];
            }
        }
        children = newChildren;
        ++changeCount;
    }

    /**
     * Pairs each new key with the flag at the same index and joins them with the existing children
     * through ArrayUtils.concat into an array of the combined length. newFlags must be at least as
     * long as newChildren and hold no null, because each Byte is unboxed.
     */
    void setChildren(ElementKey[] newChildren, Byte[] newFlags) {
        FlaggedElementKey[] combined = new FlaggedElementKey[newChildren.length];
        for (int i = 0; i < newChildren.length; ++i) {
            combined[i] = new FlaggedElementKey(newChildren[i], newFlags[i]);
        }
        children = ArrayUtils.concat(combined,
                children, new FlaggedElementKey[newChildren.length + children.length]
        );
        sorted = true;
        ++changeCount;
    }

    public byte getFlagAt(int offset) {
        return children[offset].getFlags();
    }

    /**
     * Compares position by position over the common length, where a mismatch is allowed only if
     * neither key is of shared types. Any shared-type key past the common length makes the lists
     * incompatible. With S keys of shared types, [S1, a] and [S1, b, c] are compatible, but [S1]
     * and [S2] are not.
     */
    public boolean isCompatibleWith(ElementKeyList that) {
        final int shorterLength = Math.min(children.length, that.children.length);
        for (int i = 0; i < shorterLength; ++i) {
            ElementKey thisElem = getKey(i);
            ElementKey thatElem = that.getKey(i);
            if (!thisElem.equals(thatElem) && (thisElem.isOfSharedTypes() || thatElem.isOfSharedTypes())) {
                return false;
            }
        }
        for (int i = shorterLength; i < getLength(); ++i) {
            if (getKey(i).isOfSharedTypes()) {
                return false;
            }
        }
        for (int i = shorterLength; i < that.getLength(); ++i) {
            if (that.getKey(i).isOfSharedTypes()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        // Lists keys 0 to 25, then adds five dots for each further key. The final substring strips
        // two characters: the trailing ", " for up to 26 keys, otherwise two dots. An empty list
        // gives "0 children".
        String result = getLength() + " children: ";
        for (int i = 0; i < getLength(); ++i) {
            if (i > 25) {
                result += ".....";
            } else {
                result += getKey(i) + ", ";
            }
        }
        return result.substring(0, result.length() - 2);
    }
}
