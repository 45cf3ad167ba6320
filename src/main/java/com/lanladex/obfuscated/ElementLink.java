/*
 * Clearance element of kind 6 that points at another element key and can carry shared keys,
 * meaning its own cipher key encrypted for a verifying key. createLink finds the link's cipher key
 * for a share group by trying, in order, the group's key ring, a secondary path, the shared keys
 * and the group's access entries. getChildren serves the children when shared keys exist, and
 * otherwise the owner's entry from the share group's access list. parseExtra writes the shared
 * keys to buffer and the element key to permBuffer, while readBody accepts both ids from one
 * buffer.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class ElementLink extends ClearanceElement {
    private ElementKey elementKey;
    private EncryptedKey sharedKeys;

    public ElementLink(ElementKey owner, ElementKey ref, KeyedValue groupKey, VerifyingKey verifyingKey) {
        super(owner, (byte) 6);
        this.elementKey = ref;
        // Runs after elementKey is set; the two-argument constructor skips it, which gives a link
        // without shared keys.
        initSharedKeys(verifyingKey, groupKey);
    }

    /**
     * A link to a group, without shared keys: the group's members open it with the key its
     * clearances hold for it (createRef, GroupElement2.addClearance), its owner with the one his
     * share group keeps (FolderElement.putSharedTarget).
     */
    public ElementLink(ElementKey owner, ElementKey group) {
        super(owner, (byte) 6);
        this.elementKey = group;
    }

    public void initSharedKeys(VerifyingKey verifyingKey, KeyedValue groupKey) {
        // The group key becomes the link's child; the shared keys carry the link's own key (the
        // key its owner's ring keeps for it, ElementSelection's primary path), encrypted for the
        // verifying key, so the other side opens the link with it (resolve, createLink).
        super.addChild(groupKey);
        sharedKeys = new EncryptedKey(verifyingKey, getCipherKey());
    }

    /**
     * The user the link is kept under, its owner: another user's link to this one too, which
     * createLink opens through the shared keys (ClearanceElement answers the signed-in user).
     */
    @Override
    public ElementKey getOwnerKey() {
        return getGroupKey();
    }

    public boolean hasSharedKeys() {
        return sharedKeys != null;
    }

    /**
     * Valid only when hasSharedKeys is true; without shared keys the field is null and the call
     * throws NullPointerException.
     */
    public CipherKey decryptSharedKeys(VersionedPrivateKey privateKey) throws KeyVersionException {
        return sharedKeys.decrypt(privateKey);
    }

    public KeyedValue[] getChildren() {
        // With shared keys, the children are those added by initSharedKeys, the group key among
        // them.
        if (hasSharedKeys()) {
            return super.getChildren();
        }
        try { //loose link
            // getShareGroup does not declare the exception; this lets it be caught
            if (false) {
                throw (NotLoggedInException) null;
            }
            // getShareGroup may throw NotLoggedInException, which turns into a null result.
            FolderElement currentShareGroup = getShareGroup();
            GroupClearances group = currentShareGroup.getAccessList();
            KeyedValue entry = group == null ? null : group.getOwnerAccess(getOwnerKey());
            // Returns null, not an empty array, when the share group has no access list or no
            // entry for the owner.
            return entry == null ? null : new KeyedValue[]{entry};
        } catch (NotLoggedInException e) {
            return null;
        }
    }

    protected CipherKey createLink(FolderElement shareGroup) {
        if (shareGroup.hasKeyRing()) {
            // When the share group belongs to the link's owner, the key ring entry for this link
            // is used, with the access entry as fallback.
            if (shareGroup.getOwnerKey().equals(getOwnerKey())) {
                CipherKey res = shareGroup.getKeyRing().get(getKey());
                if (res == null) {
                    ElementKeyReference ac = shareGroup.findAccessEntry(getOwnerKey(), getKey());
                    return ac == null ? null : ac.getPayload();
                }
                return res;
            }
            // For another owner's group, the owner's entry in the key ring is required; without it
            // no key is found.
            ElementSelection sel = shareGroup.getKeyRing().getEntry(getOwnerKey());
            if (sel == null) {
                return null;
            }
            // A secondary path whose key is this link's key supplies the cipher key directly.
            if (sel.hasSecondaryPath() && sel.getSecondaryPath().getKey().equals(getKey())) {
                return sel.getSecondaryPath().getValue();
            }
            if (sharedKeys != null) {
                try {
                    // KeyVersionException is wrapped in the unchecked ApplicationRuntimeException,
                    // so callers see no checked exception.
                    return sharedKeys.decrypt(shareGroup.getKeyProvider());
                } catch (KeyVersionException e) {
                    throw new ApplicationRuntimeException(e);
                }
            }
            // Only a flagged selection falls back to the access entry; otherwise this branch ends
            // in the null below.
            if (sel.isFlagged()) {
                ElementKeyReference selectionEntry = shareGroup.findAccessEntry(getOwnerKey(), getKey());
                return selectionEntry == null ? null : selectionEntry.getPayload();
            }
        } else {
            // Without a key ring, the only source is the group's access entry for this owner and
            // key.
            ElementKeyReference selectionEntry = shareGroup.findAccessEntry(getOwnerKey(), getKey());
            return selectionEntry == null ? null : selectionEntry.getPayload();
        }
        return null;

    }

    public boolean isSpecialType() {
        return getElementKey().getElementType() == 11;
    }


    public String toString() {
        try {
            // A readable link owned by the root folder's owner shows either the target's
            // description or, when an invitation for the target is found, the invitation name with
            // "(invitation pending)". A readable link of another owner shows the root folder
            // owner's description.
            if (isReadable()) {
                FolderElement current = AppContext.getSession().getRootFolder();
                if (current.getOwnerKey().equals(getOwnerKey())) {
                    InviteFriendMessage li = current.findElementLink(getElementKey());
                    if (li == null) {
                        return ((KeyedElementSource) current.getEntryStore().getEntry(null, new KeyKey(getElementKey()))).getDescription();
                    } else return li.getInvitationData().getName() + " (invitation pending)";
                } else return current.getOwner().getDescription();
            }
            return super.toString();
        } catch (ElementException e) {
            return e.getMessage();
        }
    }

    public ElementKey getElementKey() {
        return elementKey;
    }

    /**
     * Adds the referenced element key to the visited set; no further elements are collected.
     */
    public Collection collectElements(HashSet visited) {
        visited.add(getElementKey());
        return null;
    }

    /**
     * Gets the keys this link points to. If the referenced element is a group, the group's elements are returned.
     */
    public Collection getElements() throws ElementUndecryptableException, NullKeyElementException {
        // For type 12, the referenced group is loaded from the entry store and its element list
        // returned; any other type gives a two-item list, owner key first, then element key.
        if (getElementKey().getElementType() == 12) {
            return ((GroupElement2) getEntryStore().getEntryByKey(new KeyKey(getElementKey()))).getElements();
        } else {
            assert getElementKey().getElementType() != 13;
            ArrayList res = new ArrayList(2);
            res.add(getOwnerKey());
            res.add(getElementKey());
            return res;
        }

    }

    public short getType() {
        return 62;
    }

    public ElementLink() {
    }

    public int readBody(ByteBuffer buffer) {
        int flags = super.readBody(buffer);
        // The ids read here are the ones parseExtra writes, one id to each buffer.
        byte entryCount = buffer.get();
        for (int cnt = 0; cnt < entryCount; cnt++) {
            int length = BinaryCodec.readEncodedShort(buffer);
            int id = buffer.getInt();
            int pos = buffer.position();
            switch (id) {
                case -1171161061:
                    elementKey = ElementKey.createFromData(buffer);
                    break;
                case 504607702:
                    sharedKeys = EncryptedKey.read(buffer);
                    break;
                default:
                    addEntry(buffer, length, id, flags);
                    break;
            }
            checkReadLength(buffer, pos, length, id);
        }
        return flags + 1;
    }

    public int parseExtra(ByteBuffer buffer, ByteBuffer permBuffer) {
        int flags = super.parseExtra(buffer, permBuffer);
        byte entryCount = 0;
        byte permCount = 0;


        // Each buffer gets its own count slot, reserved before the entries and filled by
        // writeEntries and writeField at the end.
        int contentPos = reserveByte(buffer);
        int permContentPos = reserveFieldCount(permBuffer);
        {
            // A loose link has no shared keys, so it adds nothing to buffer and that entry count
            // stays 0.
            if (sharedKeys != null) {
                entryCount++;
                int lenPos = reserveLength(buffer, 504607702);
                sharedKeys.toBytes(buffer);
                patchLength(buffer, lenPos);
            }
            if (elementKey != null) {
                permCount++;
                int lenPos = reserveLength(permBuffer, -1171161061);
                elementKey.toBytes(permBuffer);
                patchLength(permBuffer, lenPos);
            }
        }
        writeEntries(buffer, entryCount, contentPos, flags);
        writeField(permBuffer, permCount, permContentPos, flags);
        return flags + 1;
    }
}
