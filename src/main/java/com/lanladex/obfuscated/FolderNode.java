/*
 * Represents a folder in an encrypted element tree: it holds a key context, an optional page cache
 * of child records kept encrypted under the files key, a lazily loaded name and an array of links.
 * It can be unlocked in three ways: as a public root through unlockPublic, with a password key, or
 * through the owner's share index in recoverKey, and decryptIn falls back to recoverRecord in the
 * same order. The rekeying methods (updateKeyRing, ensureUsersNotPublic, setAccessKeys, buildKey)
 * first rotate this folder's keys against the parent context and only then recurse into the
 * children opened from the key set, so each child sees its parent's new keys. readBody and
 * parseExtra store the cache, name and links as tagged, length-prefixed extensions: the cache goes
 * to the visible buffer, and the links and name go to the hidden one.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.compiler.serialization.InvalidKeyButAlreadyUnlockedException;
import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.PatienceOverException;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.security.exception.BadPaddingRuntimeException;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.exception.CryptreeException;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.MultipleElementException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FolderNode extends BaseElement implements KeyedElement5 {
    private static final Logger log = LoggerFactory.getLogger(FolderNode.class);

    /**
     * Null when the folder has no cached child records. getPageCache loads it with the files key
     * on every call and sets it back to null if decryption fails with bad padding.
     */
    private ElementSet pageCache;

    /**
     * Null until the first addLink. Each add makes a new array one longer, and each successful
     * remove makes one one shorter.
     */
    private KeyKey[] links;

    /**
     * Null until it is set, read by readBody, or taken lazily by getName.
     */
    private FileName name;

    public FolderNode() {
    }

    public FolderNode(ElementKey elementKey, BaseElement entry, ElementBranch source, SafeFileName name,
            long entryKey, boolean fromRecord) {
        super(elementKey, entry, source, entryKey, fromRecord);
        this.name = name;
        // The new context pairs the parent entry's write and read keys with this folder's own
        // cipher key, so the entry must already carry a context.
        setContext(new LinkedCryptreeNode(entry.getContext().getWriteKey(), getCipherKey(), entry.getContext().getReadKey()));
    }

    protected FolderNode(ElementKey elementKey, BaseElement entry, ElementBranch source, SafeFileName name,
            long entryKey, boolean fromRecord, ElementSet pageCache) {
        super(elementKey, entry, source, entryKey, fromRecord);
        this.name = name;
        // Unlike the public constructor, this one keeps the given page cache and builds no new
        // context.
        this.pageCache = pageCache;
    }

    protected FolderNode(ElementKey elementKey, ElementKey ownerKey, ElementBranch source, long entryKey) {
        super(elementKey, ownerKey, source, entryKey);
    }

    @Override
    public FileName getName() {
        // As for files, the name is loaded lazily, and NOT_FOUND is returned when none can be
        // obtained.
        if (this.name == null) {
            // If takePendingName yields null, the field stays null and the next call tries again.
            setName(takePendingName());
        }
        return this.name == null ? SafeFileName.NOT_FOUND : this.name;
    }

    @Override
    public void setName(FileName name) {
        this.name = name;
    }

    @Override
    public FolderKeyRing getContext() {
        return (FolderKeyRing) super.getContext();
    }

    @Override
    public int getChildCount(boolean withKey) {
        ElementSet cache = getPageCache();
        // A cache that cannot be loaded counts as empty. For example, 3 base children plus a
        // loaded cache of size 2 gives 5, but with no files key the result is just 3.
        return cache == null ? super.getChildCount(withKey) : super.getChildCount(withKey) + cache.getSize();
    }

    @Override
    public void collectKeys(Set passwordKeys) {
        // A password-protected folder contributes its own key before its view adds the rest.
        if (getContext().hasPasswordKey()) {
            passwordKeys.add(getKey());
        }
        getView().collectKeys(passwordKeys);
    }

    @Override
    protected ElementKeyedRecord decryptIn(EntryStore entryStore) throws ElementUndecryptableException,
            NullKeyElementException, WrappedException {
        try {
            // Only a WrappedException falls back to recovery; the other declared exceptions pass
            // straight through.
            return super.decryptIn(entryStore);
        } catch (WrappedException e) {
            return recoverRecord(e);
        }
    }

    /**
     * Tries the unlock paths in a fixed order: the public root, then the password key, then a
     * shared item in the owner's index. A public root never consults the other two, and if none of
     * them applies the original failure is rethrown wrapped.
     */
    protected ElementKeyedRecord recoverRecord(WrappedException e) throws ElementUndecryptableException,
            NullKeyElementException, WrappedException {
        if (isPublicRoot()) {
            return new KeyedElementPacket(this);
        }
        if (getContext().hasPasswordKey()) {
            return new ElementKeyData(this);
        }
        KeyBundle keyLockRec = findLinkAccess();
        if (keyLockRec != null) {
            return new EntryListRecord(keyLockRec);
        }
        throw new WrappedException(e);
    }

    @Override
    public boolean hasSharers(boolean recursive) {
        // Reads the field directly rather than calling getPageCache, so this check decrypts
        // nothing. A cache counts only when it is non-null and non-empty.
        if (super.hasSharers(recursive) || pageCache != null && !pageCache.isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public ElementSet getPageCache() {
        if (pageCache == null) {
            return null;
        }
        // Without a files key the cache cannot be decrypted, so callers see no cache, although the
        // field is kept.
        CipherKey filesKey = getContext().getFilesKey();
        if (filesKey == null) {
            return null;
        }
        try {
            pageCache.load(filesKey);
        } catch (BadPaddingRuntimeException e) {
            log.error("Had to remove links in " + this + " due to unrecoverable encryption problem.", e);
            // Dropping the field is permanent: later calls return null, and parseExtra no longer
            // writes the cache.
            pageCache = null;
            return null;
        }
        return pageCache;
    }

    /**
     * The key of the child the page cache holds under the name, or null when the name is free.
     */
    public ElementKey findKeyFor(FileName name) {
        ElementSet entries = getPageCache();
        if (entries == null) {
            return null;
        }
        ElementRecord2 record = entries.findByTag(name);
        return record == null ? null : record.getTargetKey();
    }

    public void initPageCache(CipherKey filesKey) {
        // A precondition: an existing cache must never be replaced, because its entries would be
        // lost.
        assert pageCache == null;
        pageCache = new ElementSet(filesKey);
    }

    public SerializedElement createSerializedElement(ElementRecord2 fri) {
        return new SerializedElement(fri, getContext().getFilesKey());
    }

    public int addToCache(SerializedElement serialized) {
        if (pageCache == null) {
            // The cache is created on first use with the folder's current files key.
            initPageCache(getContext().getFilesKey());
        }
        return pageCache.countEntries(serialized);
    }

    @Override
    public boolean isUnlocked() {
        return hasOwnKeys();
    }

    @Override
    public void acceptVisitor(EntryStore entryStore, ItemChangeListener visitor) {
        // Three cases. A folder that already has its keys reports false at once. A public root is
        // unlocked with the public key and then reports true. Any other folder is unlocked through
        // the entry store, with the visitor wrapped in a forwarder.
        if (hasOwnKeys()) {
            visitor.onItemToggled(this, false);
        } else if (isPublicRoot()) {
            try {
                unlockPublic();
                visitor.onItemToggled(this, true);
            } catch (ElementUndecryptableException e) {
                // A failed public unlock has no checked path out of this method, so it is rethrown
                // as a runtime exception.
                throw new ApplicationRuntimeException(e);
            }
        } else {
            unlockAndVisit(entryStore, new ItemChangeForwarder(this, visitor));
        }
    }

    private void unlockAndVisit(EntryStore entryStore, ItemChangeListener visitor) {
        traverse(entryStore, new ElementAccessHandler(this, entryStore, visitor), true);
    }

    /**
     * Waits until the folder is unlocked with its keys, so its children can be read; a timeout of
     * 0 waits without limit.
     */
    public void waitForChildren(int timeout) throws PatienceOverException {
        TimedLatch latch = new TimedLatch();
        // The latch acts as the visitor, so awaitSignal returns once one of the paths in
        // acceptVisitor notifies it, or throws PatienceOverException when the timeout runs out.
        acceptVisitor(getEntryStore(), latch);
        latch.awaitSignal(timeout);
    }

    /**
     * Opens every folder below this one, so the keys of the whole subtree are loaded; a folder
     * that cannot be opened fails the call.
     */
    public void loadAllKeys() throws ElementException {
        // Every element opened with GROUP_A is cast to FolderNode, so that group must hold only
        // folders. The descent is depth first.
        for (Element2 e : (ArrayList<Element2>) getKeySet().openElements(getEntryStore(), this, getOwnerKey(),
                ElementTypeCodes.GROUP_A)) {
            ((FolderNode) e).loadAllKeys();
        }
    }

    @Override
    public boolean isPublic() {
        // A folder is public when it is forced public, is itself a public root, or sits under a
        // public view, so publicity reaches down from any public ancestor.
        if (forcedPublic || isPublicRoot() || getView().isPublic()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isShared() {
        try {
            // getOwnerKey throws ElementException undeclared; this lets it be caught
            if (false) {
                throw (ElementException) null;
            }
            final ElementKey parentKey = getOwnerKey();
            // The checks run in order and the first match decides: a group owner, a password key,
            // no key ring (the view decides), the signed-in user as owner (the world index or the
            // view), and otherwise the owner's index or the view.
            if (parentKey.isGroupType()) {
                return true;
            }
            if (getContext().hasPasswordKey()) {
                return true;
            }
            if (getContext().getKeyRing() == null) {
                return getView().isShared();
            }
            if(parentKey.equals(AppContext.getIdentity().getUserKey())) {
                return AppContext.getSession().getKeyStore().getWorldIndex().getLinks(getKey()) != null || getView().isShared();
            }
            return AppContext.getSession().getKeyStore().getIndex(getOwnerKey()).containsEntry(getKey())
                    || getView().isShared();
        } catch (ElementException e) {
            // If the owner key or an index cannot be read, the folder is reported as not shared.
            return false;
        }
    }

    @Override
    public FolderNode getRoot() {
        // A public root ends the upward search; every other folder asks its view.
        if (isPublicRoot()) {
            return this;
        }
        return getView().getRoot();
    }

    public KeyBundle findLinkAccess() throws ElementUndecryptableException, NullKeyElementException {
        // Returns null when the owner's index holds no shared item for this key; otherwise it
        // wraps that item together with the owner key.
        final EncryptionKeyHolder keyLockRec = AppContext.getSession().getKeyStore().getIndex(getOwnerKey())
                .getSharedItem(getKey());
        if (keyLockRec == null) {
            return null;
        }
        return new KeyBundle(this, getOwnerKey(), keyLockRec);
    }

    @Override
    public byte[] getSignature() {
        return new byte[] { 15, 18, 26 };
    }

    /**
     * Is this folder accessed via the public key?
     */
    @Override
    public boolean isPublicRoot() {
        assert getContext() != null : getFullKey();
        // The context must be a LinkedCryptreeNode, or the cast throws. The assertion message
        // carries the full key so that a missing context can be traced.
        return ((LinkedCryptreeNode) getContext()).isPublic();
    }

    public void makePublic() {
        ((LinkedCryptreeNode) getContext()).setPublic(true);
        // The change is stamped with server time rather than the local clock.
        setModificationTime(ServerClock.currentServerMillis());
    }

    @Override
    public Collection collectKeys(HashSet keys) {
        // For a public root, the set is replaced by WORLD alone and null is returned, so no
        // per-key list is built.
        if (isPublicRoot()) {
            keys.clear();
            keys.add(ElementKey.WORLD);
            return null;
        }

        if (getContext().hasPasswordKey()) {
            keys.add(getKey());
        }

        ArrayList perKey = new ArrayList();

        // Only folders that have a key ring and lie directly under the key store's root are
        // classified against the world index. The KeyClassifier fills both the per-key list and
        // the set.
        if (getContext().getKeyRing() != null) {
            final ElementLinkRegistry keyStore = AppContext.getSession().getKeyStore();
            if (getOwnerKey().equals(keyStore.getRootKey())) {
                keyStore.getWorldIndex().detectKey(getKey(), new KeyClassifier(this, perKey, keys));
            }
        }

        Collection superKeys = super.collectKeys(keys);
        if (superKeys != null) {
            perKey.addAll(superKeys);
        }

        // On this branch the result is never null, though it may be empty.
        return perKey;
    }

    public boolean canManageAccess() throws ElementException {
        // Managing access needs the MANAGE_ACCESS_RIGHTS write scope, and it is refused under a
        // public parent even when that scope is held.
        if (getWriteScope().can(EWriteAccessType.MANAGE_ACCESS_RIGHTS) && !isParentPublic()) {
            return true;
        }
        return false;
    }

    private boolean isParentPublic() {
        return getView().isPublic();
    }

    @Override
    public void unlockIn(EntryStore entryStore) {
        // An already readable folder needs no work.
        if (isReadable()) {
            return;
        }
        try {
            if (isPublicRoot()) {
                unlockPublic();
            } else {
                recoverKey(null);
            }
        } catch (ElementException e) {
            try {
                // unlockIn throws ElementException undeclared; this lets it be caught
                if (false) {
                    throw (ElementException) null;
                }
                super.unlockIn(entryStore);
            } catch (ElementException e1) {
                recoverKey(e1);
            }
        }
    }

    @Override
    public void copyAccessFrom(Element2 unlocked) {
        if (isPublicRoot()) {
            try {
                // Registers this public root with the owner of the session's root folder. That
                // happens only when both have the same owner key and the root is not yet among the
                // owner's user elements.
                final FolderElement shareGroup = AppContext.getSession().getRootFolder();
                if(shareGroup.getOwnerKey().equals(getOwnerKey())) {
                    final UserElement owner = shareGroup.getOwner();
                    if (!owner.getUserElements().contains(getKey())) {
                        final AddKeyTransaction transaction = new AddKeyTransaction(owner, this);
                        transaction.submit();
                    }
                }
            } catch (ElementException e) {
            }
        }
        super.copyAccessFrom(unlocked);
    }

    @Override
    public void accept(ElementObserver h) {
        // A public root is handled at once, and the observer gets either success or the failure.
        // Any other folder is handed to the entry store with a OnceNotifier that reports back
        // later.
        if (isPublicRoot()) {
            try {
                unlockPublic();
                h.onElementProcessed(this);
            } catch (ElementException e) {
                h.onElementFailed(e);
            }
        } else {
            getEntryStore().setEntry(null, getKeyKey(), new OnceNotifier(this, h));
        }
    }

    @SneakyThrows
    void recoverKey(Exception e) {
        if (!AppContext.isInitialized()) {
            throw new ElementUndecryptableException(this);
        }
        final ShareIndex keyRing = AppContext.getSession().getKeyStore().getIndex(getOwnerKey());
        final ElementAccess entry = keyRing.getEntry(getKey());
        // With no entry for this key in the owner's share index, the sharing key is the only
        // source. If that is null too, the folder is undecryptable, with the given exception as
        // cause.
        if (entry == null) {
            final CipherKey nMetaKey = keyRing.getSharingKeys_(getKey());
            if (nMetaKey == null) {
                throw new ElementUndecryptableException(e, this);
            }
            applyMetaKey(nMetaKey);
        } else {
            try {
                entry.decrypt(this);
            } catch (ElementUndecryptableException e1) {
                final CipherKey nMetaKey = keyRing.getSharingKeys_(getKey());
                if (nMetaKey == null) {
                    throw e1;
                }
                applyMetaKey(nMetaKey);
            }
        }
    }

    @Override
    public Link2 getAccessInfoFor() {
        try {
            // For a public folder, the key reference is built after a public unlock if needed. A
            // private folder, or any failure, yields a plain owner-and-key link.
            if (isPublic()) {
                if (!hasOwnKeys()) {
                    unlockPublic();
                }

                return createKeyRef();
            }
            return new Link2(getOwnerKey(), getKey());
        } catch (ElementException e) {
            return new Link2(getOwnerKey(), getKey());
        }
    }

    @Override
    protected CipherKey getPowerKey() {
        // The folder is unlocked first so that the write key can be present; a folder without one
        // cannot supply a power key and fails with a runtime exception.
        unlock();
        final CipherKey writeKey = getContext().getWriteKey();
        if (writeKey == null) {
            throw new ApplicationRuntimeException("No powerkey available for " + this + ", " + getElementType());
        }
        return writeKey;
    }

    @Override
    public void refreshReadable(CipherKey readKey) throws ElementUndecryptableException {
        try {
            getContext().applyPowerKey(this, readKey);
        } catch (InvalidKeyButAlreadyUnlockedException e) {
            assert isReadable();
        }
    }

    public void setPassword(CipherKey passKey) throws ElementUndecryptableException {
        try {
            // Checked before unlocking: a folder whose password key has been removed is reported
            // undecryptable instead of being unlocked.
            if (!getContext().hasPasswordKey()) {
                throw new ElementUndecryptableException("no password any more", this);
            }
            getContext().unlockWithPasswordKey(this, passKey);
        } catch (InvalidKeyButAlreadyUnlockedException e) {
            assert isReadable();
        }
    }

    public void unlockPublic() throws ElementUndecryptableException {
        LinkedCryptreeNode fnContext = (LinkedCryptreeNode) getContext();
        // Only a context flagged public can take the public key; any other folder fails with
        // "Folder is not public".
        if (fnContext.isPublic()) {
            try {
                fnContext.addIfPublic(this);
            } catch (InvalidKeyButAlreadyUnlockedException e) {
                assert isReadable();
            }
        } else {
            throw new ElementUndecryptableException("Folder is not public", this);
        }
    }

    @Override
    public void updateFromRecord(Element2 inOuter) throws ElementUndecryptableException {
        assert inOuter.isReadable();
        // Only a folder that lacks its own keys takes anything from the record. The cast to
        // FolderNode happens inside this branch, so inOuter must then be a folder.
        if (!hasOwnKeys()) {
            FolderNode in = (FolderNode) inOuter;
            if (inOuter.hasOwnKeys()) {
                // A fully keyed record hands over its whole context.
                getContext().applyChange(this, in.getContext());
            } else if (getContext().getReadKey() == null) {
                if (in.getContext().getReadKey() == null) {
                    // With no read key on either side, only an ElementStore may fall back to the
                    // base update; any other folder fails the assertion.
                    assert this instanceof ElementStore : "Could not unlock " + this + " with " + in;
                    super.updateFromRecord(inOuter);
                } else {
                    try {
                        // The record's read key is applied here as this folder's meta key.
                        getContext().applyMetaKey(this, in.getContext().getReadKey());
                    } catch (InvalidKeyButAlreadyUnlockedException e) {
                        assert isReadable();
                    }
                }
            } else {
                // This folder already has a read key, so it only asserts that it is readable and
                // has a current key.
                assert isReadable();
                try {
                    assert getContext().getCurrentKey() != null;
                } catch (KeyVersionException e) {
                    throw new ApplicationRuntimeException(e);
                }
            }
        }
    }

    public void applyLinkKey(VersionedPrivateKey linkKey) throws ElementUndecryptableException {
        try {
            getContext().unlockWithLinkKey(this, linkKey);
        } catch (InvalidKeyButAlreadyUnlockedException e) {
            assert isReadable();
        }
    }

    public void applyMetaKey(CipherKey nMetaKey) throws ElementUndecryptableException {
        // Already readable folders skip the call, so an existing key is never applied again.
        if (!isReadable()) {
            try {
                getContext().applyMetaKey(this, nMetaKey);
            } catch (InvalidKeyButAlreadyUnlockedException e) {
                assert isReadable();
            }
        }
    }

    @Override
    public boolean isDecryptable(ElementKey key) {
        final FolderKeyRing context = getContext();
        switch (key.getElementType()) {
        // Type code 0 should never reach here; with assertions off it is reported as not
        // decryptable.
        case 0:
            assert false;
            return false;
        case 15:
        case 16:
        case 17:
        case 18:
        case 26:
            if (context.getWriteKey() != null) {
                return true;
            }
            // Without a write key, these types are looked up in the key ring of the account they
            // belong to (a user element's is its own key; its getOwnerKey is the signed-in user).
            return AppContext.getSession().getKeyStore().getIndex(getGroupKey()).containsEntry(key);

        // Codes 25 and 27 are decryptable only with the write key, with no fallback to an index
        // lookup.
        case 25:
        case 27:
            if (context.getWriteKey() != null) {
                return true;
            }
            return false;

        // All other type codes are left to the base element.
        default:
            return super.isDecryptable(key);
        }
    }

    @Override
    public byte getTypeCode() {
        return 10;
    }

    public KeySharer createKeySharer() {
        return new KeySharer(this, getContext());
    }

    public void propagateKey(EntryStore entryStore) throws CryptreeException {
        for (Element2 e : (ArrayList<Element2>) getKeySet().openElements(entryStore, this, getOwnerKey(),
                ElementTypeCodes.GROUP_A)) {
            // Only the children are rotated here; this folder's own context is handed to them
            // unchanged.
            FolderNode child = (FolderNode) e;
            child.updateKeyRing(entryStore, getContext());
        }
    }

    public void updateKeyRing(EntryStore entryStore, CryptoNode parentContext) throws CryptreeException {
        // Rotation comes before the recursion, so every child is rekeyed against the freshly
        // rotated context rather than the old one.
        getContext().rotatePowerKey(getCipherKey(), parentContext);
        ArrayList<Element2> children = (ArrayList<Element2>) getKeySet().openElements(entryStore, this,
                getOwnerKey(), ElementTypeCodes.GROUP_A);
        for (Element2 e : children) {
            FolderNode folderNode = (FolderNode) e;
            folderNode.updateKeyRing(entryStore, getContext());
        }
    }

    public void applyKeyFrom(EntryStore entryStore) throws CryptreeException, ElementUndecryptableException,
            MultipleElementException, NullKeyElementException {
        // The parent is fetched by this folder's key key and must hold its own keys, because its
        // cipher key and context seed the rotation.
        BaseElement parent = (BaseElement) entryStore.getEntryByKey(getKeyKey());
        assert parent.hasOwnKeys();
        ensureUsersNotPublic(entryStore, parent.getCipherKey(), parent.getContext());
    }

    @Override
    public void ensureUsersNotPublic(EntryStore entryStore, CipherKey parentKey, CryptoNode parentContext)
            throws CryptreeException, MultipleElementException {
        assert hasOwnKeys();
        // Rotates this folder, then every element in CHILD_ELEMENTS, and only then checks
        // publicity. Children are therefore rekeyed even when the check below throws.
        getContext().rotatePowerKey(getCipherKey(), parentContext);
        for (Element2 e : (ArrayList<Element2>) getKeySet().openElements(entryStore, this, getOwnerKey(),
                ElementTypeCodes.CHILD_ELEMENTS)) {
            e.ensureUsersNotPublic(entryStore, getCipherKey(), getContext());
        }
        // A public root that is not deleted must appear among its owner's public elements.
        if (isPublicRoot() && !isDeleted() && !getOwner().hasPublicElement(getKey())) {
            throw new CryptreeException("Item " + this + " is public but it should not");
        }
    }

    public void refreshFromEntry() throws CryptreeException, ElementUndecryptableException, MultipleElementException,
            NullKeyElementException {
        refreshFromEntries(getEntryStore());
    }

    public void refreshFromEntries(EntryStore entryStore) throws CryptreeException, ElementUndecryptableException,
            MultipleElementException, NullKeyElementException {
        // The parent found in the store supplies the cipher key and context that setAccessKeys
        // rotates against.
        final BaseElement parent = (BaseElement) entryStore.findEntry(null, getKeyKey(), true);
        setAccessKeys(entryStore, parent.getCipherKey(), parent.getContext());
    }

    /**
     * A folder is rekeyed only with its write key at hand.
     */
    private void ensureWritable() throws CryptreeException {
        if (!hasOwnKeys()) {
            throw new CryptreeException("Item " + this + " is not writable");
        }
    }

    @Override
    public void setAccessKeys(EntryStore entryStore, CipherKey parentKey,
            CryptoNode parentContext) throws CryptreeException, MultipleElementException {
        // ensureWritable throws before anything is rotated, so a folder without its own keys is
        // left untouched.
        ensureWritable();
        assert hasOwnKeys();
        getContext().rotatePowerKey(getCipherKey(), parentContext);
        // Unlike ensureUsersNotPublic, the children here come from openSecondaryElements.
        for (Element2 e : (ArrayList<Element2>) getKeySet().openSecondaryElements(entryStore, this, getOwnerKey(),
                ElementTypeCodes.CHILD_ELEMENTS)) {
            e.setAccessKeys(entryStore, getCipherKey(), getContext());
        }
        if (isPublicRoot() && !isDeleted() && !getOwner().hasPublicElement(getKey())) {
            throw new CryptreeException("Item " + this + " is public but it should not");
        }
    }

    @Override
    public ElementKey findKey(EntryStore entryStore, Set privateKeys, Set publicKeys) {
        // The results are written into the two sets, and the method returns null on both paths. A
        // folder that is not dirty adds nothing.
        if (!isDirtyPrivate(entryStore)) {
            return null;
        }
        privateKeys.add(getKey());
        final Collection all = getAllKeys();
        NestedCollection publicDir = new NestedCollection();
        publicDir.addNested(getKeySet().getKeys((byte) 15));
        // Keys with code 15 are always left out, and keys with code 18 are left out only while the
        // files key is unchanged. After a files-key change, code-18 keys are therefore classified
        // too.
        if (!getContext().isFilesKeyChanged()) {
            publicDir.addNested(getKeySet().getKeys((byte) 18));
        }
        for (Iterator iterator = all.iterator(); iterator.hasNext();) {
            ElementKey key = (ElementKey) iterator.next();
            if (!publicDir.contains(key)) {
                // Immutable keys go to the public set. Mutable keys go to the private set, except
                // those with element type 22, which go to neither.
                if (key.isImmutable()) {
                    publicKeys.add(key);
                } else if (key.getElementType() != 22) {
                    privateKeys.add(key);
                }
            }

        }
        return null;
    }

    @Override
    public CipherKey buildKey(Transaction2 transaction) {
        // Child files are rekeyed first, under the rotated files key. Then a new key is derived
        // from the cipher key with no parent context, and every child element is updated with the
        // new cipher key and files key.
        rotateChildKeys(transaction);
        final CipherKey filesKey = getContext().deriveKey((CryptoNode) null, getCipherKey());
        setKey(filesKey);
        final ArrayList<Element2> children = (ArrayList<Element2>) getKeySet().openElements(
                transaction, this, getOwnerKey(), new ElementErrorHandler(this), true, ElementTypeCodes.CHILD_ELEMENTS);
        for (Element2 child : children) {
            child.updateKey(getCipherKey(), getContext().getFilesKey());
        }
        return filesKey;
    }

    private void rotateChildKeys(Transaction2 transaction) {
        // Nothing is rotated unless the files key was marked as changed.
        if (!getContext().isFilesKeyChanged()) {
            return;
        }
        // The old key is captured before rotation because the page cache needs both old and new
        // keys to be rekeyed.
        final CipherKey oldFilesKey = getContext().getFilesKey();
        getContext().rotateFilesKey();
        for (ElementKey shortKey : (List<ElementKey>) getKeySet().getKeys((byte) 18)) {
            try {
                // getEntryByKey throws ElementDeletedException undeclared; this lets it be caught
                if (false) {
                    throw (ElementDeletedException) null;
                }
                // Each code-18 key is resolved under the owner key, and the element found must be
                // a FileElement.
                FileElement child = (FileElement) transaction.getEntryByKey(new KeyKey(getOwnerKey(), shortKey));
                child.updateKey(getCipherKey(), getContext().getFilesKey());
            } catch (ElementDeletedException e) {
            }
        }

        if (pageCache != null) {
            pageCache.rekey(oldFilesKey, getContext().getFilesKey());
        }
    }

    public final CreateFolderTransaction createChild(SafeFileName name, long group, long userGroup,
            TransactionListener listener) {
        CreateFolderTransaction child = new CreateFolderTransaction(getOwnerKey(), getKey(), name, group,
                userGroup);
        // The listener is attached before submit, so it is in place when the transaction runs.
        child.setListener(listener);
        child.submit();
        return child;
    }

    /**
     * A new child folder of the kind this folder holds; the tracker's revision is its time, so the
     * revision numbers of one transaction agree. FavoritesFolder makes favorites folders.
     */
    public FolderNode createCopy(ElementBranch branch, SafeFileName name, ElementKeyTracker tracker, boolean publicFolder) {
        return new FolderNode(keyForTag((byte) 15), this, branch, name, tracker.getRevision(), publicFolder);
    }

    public KeyKey[] getLinks() {
        return links;
    }

    public void addLink(KeyKey key) {
        // The first link makes a one-element array; later links are appended to a copy one longer,
        // with no check for duplicates.
        if (links == null) {
            links = new KeyKey[] { key };
        } else {
            links = ArrayUtils.append(links, key, new KeyKey[links.length + 1]);
        }
    }

    public boolean removeLink(KeyKey key) {
        // With no links there is nothing to remove, so false is returned.
        if (links == null || links.length <= 0) {
            return false;
        }
        final int length = links.length;
        // The result is true only when the array changed length. A result of unchanged length
        // means the key was not among the links.
        links = ArrayUtils.remove(links, key, new KeyKey[length - 1]);
        if (links != null && length == links.length) {
            return false; // contains no such link;
        }
        return true;
    }

    public void removeRecords(ElementRecord2[] records, HashMap parentEntries, ArrayList flattenedKeyEntries) {
        // The deleted links leave the page cache; ChildGroup also moves its own children.
        ElementSet cache = getPageCache();
        // Nothing is removed when there are no records or when the cache cannot be loaded.
        if (records != null && cache != null) {
            for (ElementRecord2 record : records) {
                cache.remove(record);
            }
        }
    }

    /**
     * A folder's children may be searched by name, where its child keys are sorted.
     */
    public boolean supportsSortedAccess() {
        return true;
    }

    /**
     * The first child this matcher accepts, found through the child keys (sorted or paged).
     */
    public BaseElement findMatching(FolderMatcher matcher) throws NoMatchFoundException, InterruptedException {
        // Throws NoMatchFoundException when no child matches, and InterruptedException if the
        // search is interrupted.
        return new ElementIterator(getEntryStore(), this, matcher).getResult();
    }

    @Override
    public FolderNode clone() {
        FolderNode result = (FolderNode) super.clone();
        if (pageCache != null) {
            // The page cache is cloned, so a change to the copy's cache does not affect this
            // folder's cache.
            result.pageCache = pageCache.clone();
        }
        return result;
    }

    @Override
    public short getType() {
        return 2;
    }

    @Override
    public int readBody(ByteBuffer in) {
        int inPos = super.readBody(in);
        // After the base body comes one count byte, then that many extensions. Each extension is
        // an encoded short length, an int type and its body.
        byte extensions = in.get();
        for (int i = 0; i < extensions; i++) {
            int extLength = BinaryCodec.readEncodedShort(in);
            int extType = in.getInt();
            int posBeforeExt = in.position();
            switch (extType) {
            case 102977465:
                pageCache = ElementSet.fromBytes(in);
                break;
            case 3373707:
                name = SafeFileName.fromBuffer(in);
                break;
            case -6097342:
                // The links are a packed-int count followed by that many keys; a count of 0 gives
                // an empty array rather than null.
                final int linkCount = BinaryCodec.readPackedInt(in);
                links = new KeyKey[linkCount];
                for (int j = 0; j < linkCount; j++) {
                    final KeyKey k = KeyKey.createFromData(in);
                    links[j] = k;
                }
                break;
            default:
                // Extension types not known here are handed to addEntry, so data written by other
                // element kinds is kept.
                addEntry(in, extLength, extType, inPos);
            }
            // Checks that each extension consumed exactly its declared length from its start
            // position.
            checkReadLength(in, posBeforeExt, extLength, extType);
        }
        // The extra 1 accounts for the count byte read above.
        return inPos + 1;
    }

    @Override
    public int parseExtra(ByteBuffer out, ByteBuffer hidden) {
        int size = super.parseExtra(out, hidden);
        byte extensionCount = 0;
        byte hiddenExtensionCount = 0;

        // Slots for the two extension counts are reserved first and filled in at the end, once the
        // number of extensions written is known.
        int extensionCountPos = reserveByte(out);
        int hiddenCountPos = reserveFieldCount(hidden);
        if (pageCache != null) {
            extensionCount++;
            // Each extension reserves a length field, writes its body, and patches the length
            // afterwards.
            int pos = reserveLength(out, 102977465);
            pageCache.toBytes(out);
            patchLength(out, pos);
        }
        if (links != null) {
            // The links go to the hidden buffer, where readBody finds them by the same type tag.
            hiddenExtensionCount++;
            int pos = reserveLength(hidden, -6097342);
            BinaryCodec.writePackedInt(links.length, hidden);
            for (KeyKey k : links) {
                k.toBytes(hidden);
            }
            patchLength(hidden, pos);
        }
        if (name != null) {
            // the folder's own name goes with its links, as FileElement keeps its name (an element
            // fetched on another machine or after a new sign-in shows it)
            hiddenExtensionCount++;
            int pos = reserveLength(hidden, 3373707);
            name.toBytes(hidden);
            patchLength(hidden, pos);
        }
        writeEntries(out, extensionCount, extensionCountPos, size);
        writeField(hidden, hiddenExtensionCount, hiddenCountPos, size);
        // As in readBody, one byte is added for the count.
        return size + 1;
    }

}
