/*
 * Element of type 9 that carries a name and finds its members in the key ring of the group
 * returned by getShareGroup. readBody reads a one-byte count of entries, each made of a type and
 * an int tag. It fills the name when the tag matches its constant and passes every other entry to
 * addEntry. parseExtra writes the name under that same tag, reserving space first and patching the
 * length after the string. createLink looks up this element's cipher key in another folder's key
 * ring, but only when both have the same owner key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.NotLoggedInException;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashSet;

public class FriendsCategory extends ClearanceElement {

    private String name;

    public FriendsCategory(ElementKey uDK, String name) {
        super(uDK, (byte) 9);
        this.name = name;
    }

    /**
     * Members are added to the given set as a side effect. The return value is null on both the
     * normal path and the not-logged-in path, so callers must read the set.
     */
    public Collection collectElements(HashSet validElements) {
        try {
            // getShareGroup throws NotLoggedInException undeclared; this lets it be caught
            if (false) {
                throw (NotLoggedInException) null;
            }
            getShareGroup().getKeyRing().collectMembers(getKey(), validElements);
        } catch (NotLoggedInException e) {
            return null;
        }
        return null;
    }

    /**
     * Unlike collectElements, nothing here catches the NotLoggedInException that getShareGroup can
     * raise, so it reaches the caller.
     */
    public Collection getElements() {
        return getShareGroup().getKeyRing().membersOf(getKey());
    }

    public String getDescription() {
        return name;
    }


    /**
     * Returns null unless the folder has a key ring, has the same owner key as this element, and
     * holds an entry whose key equals this element's key. In that case it scans the ring in order
     * and returns the first match's value.
     */
    protected CipherKey createLink(FolderElement shareGroup) {
        if (shareGroup.hasKeyRing()) {
            if (shareGroup.getOwnerKey().equals(getOwnerKey())) {
                for (int i = 0; i < shareGroup.getKeyRing().getElementCount(); i++) {
                    KeyedValue kV = shareGroup.getKeyRing().getElement(i);
                    if (kV.getKey().equals(getKey()))
                        return kV.getValue();
                }
                return null;
            } else
                return null;
        } else
            return null;
    }

    public String toString() {
        return "Friends Category: " + name;
    }

    public short getType() {
        return 9;
    }

    /**
     * No-argument constructor used before decoding; name stays null until readBody reads it.
     */
    public FriendsCategory() {

    }

    public int readBody(ByteBuffer buffer) {
        int length = super.readBody(buffer);
        // The entry count is a single signed byte, matching the byte count that parseExtra writes.
        int count = buffer.get();
        for (int i = 0; i < count; i++) {
            int type = BinaryCodec.readEncodedShort(buffer);
            int serialLength = buffer.getInt();
            int startPosition = buffer.position();

            // The int read after the entry type selects the field: the known tag fills name, and
            // any other value is handed to addEntry together with the type.
            switch (serialLength) {
                case 3373707:
                    name = BinaryCodec.readUtf16String(buffer);
                    break;
                default:
                    addEntry(buffer, type, serialLength, length);
                    break;
            }
            // Runs after every entry, known or not, with the position where that entry's payload
            // began.
            checkReadLength(buffer, startPosition, type, serialLength);
        }
        // Returns one more than the superclass result; parseExtra increments its base the same
        // way, so the two stay in step.
        return ++length;
    }

    public int parseExtra(ByteBuffer headerBuffer, ByteBuffer contentBuffer) {
        int base = super.parseExtra(headerBuffer, contentBuffer);
        byte count = 0;
        // Slots for the header count and the content field count are reserved first and filled in
        // at the end, because the count is known only after the fields are written.
        int i1 = reserveByte(headerBuffer);
        int i2 = reserveFieldCount(contentBuffer);
        if (null != name) {
            ++count;
            // A null name writes nothing and leaves count at 0. Otherwise space is reserved under
            // the tag and the length is patched in once the string is written.
            int x = reserveLength(contentBuffer, 3373707);
            BinaryCodec.writeUtf16String(name, contentBuffer);
            patchLength(contentBuffer, x);
        }
        // the header buffer carries no entries of its own
        writeEntries(headerBuffer, (byte) 0, i1, base);
        writeField(contentBuffer, count, i2, base);
        return ++base;
    }



}
