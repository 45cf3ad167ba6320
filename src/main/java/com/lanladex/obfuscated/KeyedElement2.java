/*
 * Element of type 18 that carries a contact set, display name, email, description, flags and a
 * list of ElementKeys, and can make itself readable. unlockIn and accept share one path. A share
 * group without a key ring fails. A matching owner key unlocks with the key ring's first element.
 * A different owner key goes through a link entry named by the ring's secondary path, which
 * unlockFrom opens or which is registered for the listener. readBody and parseExtra carry the
 * fields as tagged, length-prefixed records after the superclass data, so both must use the same
 * tags.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.CryptreeException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.MultipleElementException;

import java.nio.ByteBuffer;

public class KeyedElement2 extends Element2 {

    /**
     * getContactKey builds this lazily from email and displayName when the constructor,
     * setContactKey or readBody has not set it.
     */
    private ContactSet contactKey;

    /**
     * keys held by this element
     */
    private ElementKey[] keys;
    /**
     * In the shown code these are set only by readBody, and parseExtra writes each one only when
     * it is non-null.
     */
    private String displayName, email, description;
    /**
     * Unlike the other fields, flags is always written by parseExtra.
     */
    private int flags;

    /**
     * keyForTag((byte) 21) supplies the superclass key; a null keys array becomes an empty one, so
     * addKey and removeKey can use keys.length.
     */
    public KeyedElement2(UserElement inbox, CipherKey keyInResource, Message301 pmessage,
            ElementKey[] keys) {
        super(inbox, keyInResource, keyForTag((byte) 21));
        contactKey = pmessage.getIdentity();
        this.keys = keys == null ? new ElementKey[0] : keys;
    }

    public void setContactKey(ContactSet contactKey) {
        this.contactKey = contactKey;
    }

    public ContactSet getContactKey() {
        // Cached after the first call, so later changes to email or displayName do not change the
        // returned set.
        if (contactKey == null) {
            contactKey = new ContactSet(email, displayName);
        }
        return contactKey;
    }


    public ElementKey[] getKeys() {
        return keys;
    }

    @Override
    public void ensureUsersNotPublic(EntryStore eventCache, CipherKey entryKey, CryptoNode parentContext)
            throws CryptreeException, MultipleElementException {
        // There are two preconditions: the element must be decryptable, and the current ring value
        // of the owner's share group must equal this element's cipher key; an ElementException
        // from getOwner is wrapped in a MultipleElementException.
        if (!canDecrypt())
            throw new CryptreeException("Element " + this
                    + " is not readable");
        try {
            // getOwner throws ElementException undeclared; this lets it be caught
            if (false) {
                throw (ElementException) null;
            }

            if (!((UserElement) getOwner()).getShareGroup().getCurrentRing().getValue().equals(getCipherKey()))
                throw new CryptreeException(
                        this + " cannot be opened with allcontacts-secret-key");
        } catch (ElementException e) {
            throw new MultipleElementException(e);
        }
    }

    @Override
    public void unlockFrom(Element2 container) throws ElementUndecryptableException {
        // Does nothing when the element is already readable; any container other than an
        // ElementLink with shared keys throws ElementUndecryptableException.
        try {
            if (!isReadable()) {
                // Only the link's first child (the group key its shared keys carry) is tried.
                if (container instanceof ElementLink
                        && ((ElementLink) container).hasSharedKeys()) {
                    ElementLink link = (ElementLink) container;
                    tryUnlock(link.getChildren()[0].getValue());
                } else
                    throw new ElementUndecryptableException(this);
            }
        } catch (Throwable t) {
            // Checked exceptions from tryUnlock propagate unwrapped through rethrowUnchecked,
            // despite the narrower throws clause.
            throw rethrowUnchecked(t);
        }
    }

    @Override
    public void unlockIn(EntryStore eventCache) {
        try {
            if (!isReadable()) {

                FolderElement shareGroup = getShareGroup();

                // Without a key ring there is no key to try, so the element is reported as
                // undecryptable.
                if (!shareGroup.hasKeyRing())
                    throw new ElementUndecryptableException(this);

                // With the same owner key, the key ring's first element holds the key. Otherwise
                // the ring entry for this owner key must have a secondary path, and its key names
                // the link entry in the share group's entry store that unlockFrom then opens
                // synchronously.
                if (shareGroup.getOwnerKey().equals(getOwnerKey())) {
                    tryUnlock(shareGroup.getKeyRing()
                            .getFirstElement().getValue());
                } else {

                    ElementSelection selection = getShareGroup()
                            .getKeyRing().getEntry(getOwnerKey());

                    if (selection == null
                            || selection.getSecondaryPath() == null)
                        throw new ElementUndecryptableException(this);

                    unlockFrom(shareGroup.getEntryStore().getEntryByKey(
                            new KeyKey(getOwnerKey(), selection.getSecondaryPath()
                                    .getKey())));
                }
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    @Override
    public void accept(ElementObserver listener) {
        // Asynchronous counterpart of unlockIn. A readable element is reported at once, and the
        // same-owner case unlocks and reports directly. The other-owner case passes the listener
        // to an ElementHandlerWrapper registered through setEntry instead of calling it here.
        if (isReadable()) {
            listener.onElementProcessed(this);
            return;
        }

        try {
            FolderElement shareGroup = getShareGroup();

            if (!shareGroup.hasKeyRing())
                throw new ElementUndecryptableException(this);

            if (shareGroup.getOwnerKey().equals(getOwnerKey())) {
                tryUnlock(shareGroup.getKeyRing()
                        .getFirstElement().getValue());
                listener.onElementProcessed(this);
            } else {

                ElementSelection selection = getShareGroup()
                        .getKeyRing().getEntry(getOwnerKey());

                if (selection == null
                        || selection.getSecondaryPath() == null)
                    throw new ElementUndecryptableException(this);

                KeyedValue link = selection.getSecondaryPath();
                getEntryStore().setEntry(
                        new ItemAccessVisitor(this, link),
                        new KeyKey(getOwnerKey(), link.getKey()),
                        new ElementHandlerWrapper(this, listener));
            }
        } catch (ElementException e) {
            // An ElementException from any step goes to onElementFailed instead of propagating.
            listener.onElementFailed(e);
        }
    }

    /**
     * Adds a key to this Element2.
     * 
     * @param key
     */
    public void addKey(ElementKey key) {
        // ArrayUtils.append receives a destination array one element longer, so keys must be
        // non-null here.
        keys = ArrayUtils.append(keys, key, new ElementKey[keys.length + 1]);
    }

    /**
     * Removes a key from this Element2.
     * 
     * @param key
     */
    public void removeKey(ElementKey key) {
        // The guard keeps an empty array from ever getting a destination of length -1.
        if (keys.length > 0) {
            keys = ArrayUtils.remove(keys, key,
                    new ElementKey[keys.length - 1]);
        }
    }

    @Override
    public ElementEvent createEvent() {
        return new ElementEvent(this, null, EEventType.GENERAL);
    }

    @Override
    public KeyedElement2 clone() {
        // keys.clone() is shallow: the copy gets its own array but shares the ElementKey objects;
        // contactKey is cloned separately.
        KeyedElement2 clone = (KeyedElement2) super.clone();
        clone.keys = keys == null ? null : keys.clone();
        clone.contactKey = contactKey == null ? null : contactKey.clone();
        return clone;
    }

    @Override
    public short getType() {
        return 18;
    }

    public KeyedElement2() {

    }

    @Override
    public int readBody(ByteBuffer in) {
        // Field records follow the superclass body. There is a byte count, then for each record an
        // encoded-short length, an int tag and the payload. The payload start is remembered so
        // that checkReadLength can compare the bytes consumed with the declared length.
        int v = super.readBody(in);
        // As a signed byte, the count covers at most 127 records.
        byte size = in.get();
        for (int fc = 0; fc < size; ++fc) {
            int length = BinaryCodec.readEncodedShort(in);
            int field = in.getInt();
            int calcRemaining = in.position();
            // Tags may come in any order. A keys record is a packed count followed by that many
            // ElementKeys, and it replaces the array. Unknown tags go to addEntry with their
            // length.
            switch (field) {
            case -567451565: {
                contactKey = ContactSet
                        .fromBytes(in);
                break;
            }
            case 109512406: {
                displayName = BinaryCodec.readUtf16String(in);
                break;
            }
            case 1348772584: {
                description = BinaryCodec.readUtf16String(in);
                break;
            }
            case 96619420: {
                email = BinaryCodec.readUtf16String(in);
                break;
            }
            case 497130182: {
                flags = BinaryCodec.readIntPlain(in);
                break;
            }
            case -600094315: {
                int len = BinaryCodec.readPackedInt(in);
                keys = new ElementKey[len];
                for (int i = 0; i < len; ++i) {
                    ElementKey key = ElementKey
                            .createFromData(in);
                    keys[i] = key;
                }
                break;
            }
            default:
                addEntry(in, length, field, v);
                break;
            }
            checkReadLength(in, calcRemaining, length, field);
        }
        // Each layer returns its superclass's value plus one, and parseExtra does the same.
        return v + 1;
    }

    @Override
    public int parseExtra(ByteBuffer data, ByteBuffer directory) {
        // Writes the records that readBody reads, in the fixed order contactKey, email, flags,
        // keys, displayName, description, and skips null fields. Placeholders for the counts and
        // for each record's length are reserved first and patched once the payload is written.
        int v = super.parseExtra(data, directory);
        byte fc = 0;
        int beforeCount = reserveByte(data);
        int beforeFields = reserveFieldCount(directory);
        int size;
        if (contactKey != null) {
            ++fc;
            size = reserveLength(directory,
                    -567451565);
            contactKey.toBytes(directory);
            patchLength(directory, size);
        }
        if (email != null) {
            ++fc;
            size = reserveLength(directory,
                    96619420);
            BinaryCodec.writeUtf16String(email, directory);
            patchLength(directory, size);
        }
        // flags has no null check, so fc is at least 1; e.g. with only keys also set, fc ends at
        // 2.
        ++fc;
        size = reserveLength(directory,
                497130182);
        BinaryCodec.writeInt(flags, directory);
        patchLength(directory, size);
        if (keys != null) {
            ++fc;
            size = reserveLength(directory,
                    -600094315);
            BinaryCodec.writePackedInt(keys.length, directory);
            for (ElementKey key : keys) {
                key.toBytes(directory);
            }
            patchLength(directory, size);
        }
        if (displayName != null) {
            ++fc;
            size = reserveLength(directory,
                    109512406);
            BinaryCodec.writeUtf16String(displayName, directory);
            patchLength(directory, size);
        }
        if (description != null) {
            ++fc;
            size = reserveLength(directory,
                    1348772584);
            BinaryCodec.writeUtf16String(description, directory);
            patchLength(directory, size);
        }

        // The counts are patched in only after all records are written: zero entries into data and
        // fc into directory.
        writeEntries(data, (byte) 0, beforeCount, v);
        writeField(directory, fc, beforeFields, v);

        return v + 1;
    }

    // rethrows without declaring a checked exception
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, so any Throwable is thrown as it
        // is without a throws clause; the RuntimeException return type only lets callers write
        // throw rethrowUnchecked(t).
        throw (T) thrown;
    }
}
