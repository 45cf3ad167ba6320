/*
 * Models a user as a FolderNode whose group key is its own key. It holds profile data, the keys of
 * related elements and an access table. Key-ring access goes through the share group: decryptIn,
 * applyKeyFrom, accept and findLinkAccess check whether that group's key is this user's key, then
 * either link to it or fall back to the public folder key. Several methods act only for the
 * logged-in user's own element, comparing AppContext's identity key with getKey(). readBody and
 * parseExtra move the fields as tagged, length-prefixed entries, so tags must match between them.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.compiler.serialization.InvalidKeyButAlreadyUnlockedException;
import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.CryptreeException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementNeverExistedException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.MultipleElementException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a user.
 */
public class UserElement extends FolderNode implements ElementStore {
    private static final Logger	log	= LoggerFactory
	.getLogger(UserElement.class);
    private VerifyingKey        cryptoMeta;
    private UserName2            owner;
    private ContactSet       keyInfo;
    private CountryCode      trustLevel;
    private ElementKey          elementKey;
    /**
     * Null stands for an empty list: setUserElements stores null for an empty one, and
     * getUserElements then returns a new empty list.
     */
    private ArrayList<ElementKey>           userElements;
    /**
     * The main constructor sets an empty array, so hasPublicGroups is true even with no groups;
     * only the no-argument constructor leaves it null.
     */
    private ElementKey[]        publicGroups;
    /**
     * Grows one key at a time through removeElement and shrinks through isBlocked; null and empty
     * both mean no keys.
     */
    private ElementKey[] accessKeys;
    private UserName2 parentOwner;
    private RgbColor   sharingInfo;

    /**
     * Server time of the last updateTimestamp call; parseExtra always writes it to the index
     * buffer.
     */
    private long lastUpdate;
    private long timestamp;
    /**
     * Obtained lazily from the session listeners by getRxCache and replaced once disposed.
     */
    private SyncController rxCache;
    
    private String firstName;
    private String lastName;
    private String description;
    /**
     * Separate from the superclass flag byte used by isAutoShare and isOpen; getFlags and setFlags
     * in this class touch only this field.
     */
    private byte flags;
    /**
     * Null whenever it has no entries, because removeFromAccessTable clears it when it empties;
     * hasSharers, filter and parseExtra treat null as absent.
     */
    private SortedElementCounts accessTable;
    private int counter;

    /**
     * Key and owner name come from data and the creation time from ServerClock. The key ring is
     * built from the write key of safeString's context plus this element's cipher key.
     * publicGroups starts empty, not null.
     */
    public UserElement(ElementBranch current, Message301 data,
                       UserName2 parentOwner, ElementKey key,
                       VerifyingKey signatureKey, BaseElement safeString) {
        super(data.getKey(), safeString, current, null, ServerClock
                .currentServerMillis(), false, null);
        setOwnership(null, getKey(), getCreatedAt());
        owner = data.getUserName();
        this.parentOwner = parentOwner;
        this.elementKey = key;
        this.cryptoMeta = signatureKey;
        publicGroups = new ElementKey[0];
        trustLevel = data.getCountry();
        updateTimestamp();
        setContext(new FolderKeyRing(safeString.getContext().getWriteKey(), getCipherKey(), true));
    }
    
    public void removeFromAccessTable(ElementKey otherId) {
	if (accessTable != null) {
	    accessTable.removeKey(otherId);
	    if (accessTable.isEmpty())
		accessTable = null;
	}
    }

    /**
     * Appends key to accessKeys, starting a one-element array when there is none. A duplicate
     * trips the assertion only when assertions are enabled.
     */
    public void removeElement(ElementKey key) {
	if (accessKeys == null)
	    accessKeys = new ElementKey[] { key };
	else {
	    assert !ArrayUtils.contains(accessKeys, key);
	    accessKeys = ArrayUtils.append(accessKeys, key,
		    new ElementKey[accessKeys.length + 1]);
	}
    }

    /**
     * Removes ourId from accessKeys and reports whether the array shrank, so the call changes
     * state. Example: [a, b] with b gives [a]; lengths 2 and 1 differ, so the result is true. With
     * no keys it returns false and leaves the field alone.
     */
    public boolean isBlocked(ElementKey ourId) {
	if (accessKeys != null && accessKeys.length > 0) {
	    int oldLength = accessKeys.length;
	    accessKeys = ArrayUtils.remove(accessKeys, ourId,
		    new ElementKey[accessKeys.length - 1]);
	    // A null result from remove also counts as removed.
	    return accessKeys == null || oldLength != accessKeys.length;
	} else
	    return false;
    }

    public void putAccessEntry(SafeFileName wrapped,
	    ElementKey identity) {
	if (accessTable == null)
	    accessTable = new SortedElementCounts(wrapped, identity);
	else
	    accessTable.addKey(identity, wrapped);
    }

    /**
     * Makes two passes over the collection: the first counts public-group keys so the second can
     * fill an array of exactly that size. Example: [g1, u, g2] with g1 and g2 public gives [g1,
     * g2]. An element that is not an ElementKey throws ClassCastException.
     */
    public void setPublicGroups(Collection users) {
        int count = 0;
        for (Iterator it = users.iterator(); it.hasNext();) {
            ElementKey uId = (ElementKey) it.next();
            if (uId.isPublicGroup()) 
                count++;
        }
        publicGroups = new ElementKey[count];
        int i = 0;
        for (Iterator it = users.iterator(); it.hasNext();) {
            ElementKey uId = (ElementKey) it.next();
            if (uId.isPublicGroup())
                publicGroups[i++] = uId;
        }
        assert i == publicGroups.length;
    }

    public boolean hasPublicGroups() {
        return this.publicGroups != null;
    }

    public SortedElementCounts getAccessTable() {
	return accessTable;
    }

    public void notifyPathChanged(NamePath parent,
	    Password name, boolean isDirectory) {
	// Only another user's element loads keys into its sync controller; the logged-in user's own
	// element is skipped.
	if (!AppContext.getIdentity().getUserKey().equals(getKey()))
	    getRxCache().loadElementKeys(parent, name,
		    isDirectory);
    }

    public ContactSet getKeyInfo() {
	// Built lazily from lastName, then firstName; setKeyInfo or readBody can supply it instead.
	if (keyInfo == null)
	    keyInfo = new ContactSet(lastName, firstName);
	return keyInfo;
    }

    /**
     * Strips every ElementKey.CONVERTED key that is present. When none is present, the stored
     * array itself is returned, not a copy. A null field yields a fresh empty array.
     */
    public ElementKey[] getPublicGroupKeys() {
        if (this.publicGroups == null) 
            return new ElementKey[0];
        ElementKey[] result = this.publicGroups;
        for (ElementKey k : ElementKey.CONVERTED) {
            if (ArrayUtils.contains(result, k))
                result = ArrayUtils.remove(result, k, new ElementKey[result.length - 1]);
        }
        return result;
    }

    public UserName2 getParentOwner() {
        return parentOwner;
    }

    public void setParentOwner(UserName2 parentOwner) {
        // A parent equal to this user's own owner name is stored as null, so parseExtra leaves it
        // out.
        if (getOwnerIdentity().equals(parentOwner))
            this.parentOwner = null;
        else
            this.parentOwner = parentOwner;
    }
    
    public void setKeyInfo(ContactSet image) {
        this.keyInfo = image;
    }

    @Override
    public byte getTypeCode() {
        return 5;
    }

    public VerifyingKey getCryptoMeta() {
        return cryptoMeta;
    }

    public void updateTimestamp() {
        lastUpdate = ServerClock.currentServerMillis();
    }

    @Override
    public void collectKeys(Set result) {
    }
    
    public UserName2 getOwnerIdentity() {
        return owner;
    }

    public boolean isAutoShare() {
	// Reads bit 4 of the superclass flag byte, not the flags field.
	return Utils.hasFlags(super.getFlags(), (byte) 4);
    }

    public void setAutoShare(boolean autoShare) {
	super.setFlag((byte) 4, autoShare);
    }

    /**
     * Stored inverted: bit 16 set means closed. setOpen(false) sets the bit, and isOpen then
     * returns false.
     */
    public void setOpen(boolean open) {
	super.setFlag((byte) 16, !open);
    }

    public boolean isOpen() {
	return !Utils.hasFlags(super.getFlags(), (byte) 16);
    }

    public int getCounter() {
	return counter;
    }

    @Override
    public UserElement getOwner() {
	return this;
    }

    @Override
    public ElementKey getOwnerKey() {
	return AppContext.getIdentity().getUserKey();
    }

    public void incrementCounter() {
	counter++;
    }

    public void setTimestamp(long timestamp) {
	this.timestamp = timestamp;
    }

    @Override
    public SafeFileName getName() {
	return getOwnerIdentity();
    }

    public long getTimestamp() {
	return timestamp;
    }

    public void setFlags(byte flags) {
	this.flags = flags;
    }

    public byte getFlags() {
	return flags;
    }

    public String getDescriptionText() {
	return description;
    }

    public void setDescription(String description) {
	this.description = description;
    }

    @Override
    public short getType() {
	return 3;
    }

    public CountryCode getTrustLevel() {
	// A null field is kept as null, so parseExtra skips it, but readers get CountryCode.DEFAULT.
	return trustLevel == null ? CountryCode.DEFAULT : trustLevel;
    }

    public void setTrustLevel(CountryCode trustLevel) {
	this.trustLevel = trustLevel;
    }

    /**
     * Returns the owner's name; the free-text description field is read by getDescriptionText.
     */
    public String getDescription() { 
	return getOwnerIdentity().getName();
    }

    @Override
    public boolean hasSharers(boolean strict) {
	// True when readers are listed or an access table exists. Otherwise the root folder decides:
	// true when its group key is this user's key or it can write this key. Not being logged in
	// gives false.
	if ((userElements != null && !userElements.isEmpty())
		|| getAccessTable() != null)
	    return true;
	try {
	    FolderElement filePile = AppContext.getSession().getRootFolder();
	    if (filePile.getGroupKey().equals(getKey()))
		return true;
	    return filePile.canWrite(getKey());
	} catch (NotLoggedInException eByeWall) {
	    return false;
	}
    }

    @Override
    public Link2 createKeyRef() {
	return new Link2(getKey());
    }

    @Override
    public Link2 getAccessInfoFor() {
	return createKeyRef();
    }

    @Override
    public boolean isPublic() {
	return false;
    }

    @Override
    public boolean isPublicRoot() {
	return false;
    }

    @Override
    public boolean isShared() {
        return false;
    }

    @Override
    public Collection collectKeys(HashSet result) {
        // Adds only ElementKey.WORLD and returns null, not a collection.
        result.add(ElementKey.WORLD);
        return null;
    }

    @Override
    protected ElementKey[] collectKeyPath(EntryStore store, int length) {
        return getAncestorKeys(length);
    }

    @Override
    public ElementKey[] getAncestorKeys(int length) {
        // Only slot 0 holds this user's key; the rest stay null. Example: length 3 gives [key,
        // null, null]; length 0 throws ArrayIndexOutOfBoundsException.
        ElementKey[] keys = new ElementKey[length];
        keys[0] = getKey();
        return keys;
    }
    
    public boolean filter(NamePath path) {
	// True only when an access table exists and contains the path.
	if (accessTable != null)
	    if (accessTable.contains(path))
		return true;
	return false;
    }
    
    @Override
    public boolean canHaveChildren()  {
        return false;
    }

    @Override
    public boolean canLink(EntryStore world) {
        return false;
    }
    
    @Override
    public EWriteAccessScope getWriteAccessScope() {
        // OWNER only for the logged-in user's own element; any other user gets NONE.
        return AppContext.getIdentity().getUserKey().equals(getKey())
            ? EWriteAccessScope.OWNER
            : EWriteAccessScope.NONE;
    }
    
    @Override
    public ElementKeyedRecord decryptIn(EntryStore store) 
    throws ElementUndecryptableException, NullKeyElementException, WrappedException {
	try {
	    // findShareGroup throws NotLoggedInException undeclared; this lets it be caught
	    if (false) {
	        throw (NotLoggedInException) null;
	    }
	    // Decrypts through the share group only when its group key equals this user's key. Any
	    // other group, or no login, ends in a WrappedException.
	    FolderElement filePile = findShareGroup(store);
	    if (filePile.getGroupKey().equals(getKey())) 
	        return filePile.decrypt(store);
	    else 
	        throw new WrappedException();
	} catch(NotLoggedInException eByeWall) {
	    throw new WrappedException();
	}
    }
    
    /**
     * Children are listed only for the logged-in user's own element; for any other user the result
     * is null, not an empty list.
     */
    @Override
    public ArrayList getSubElements() {
        // DON'T undecrypt your peers
	if (AppContext.getIdentity().getUserKey().equals(getKey()))
	    return super.getSubElements();
	else
	    return null;
    }
    
    @Override
    public ElementKeyedRecord decrypt(EntryStore store)
        throws ElementUndecryptableException, NullKeyElementException {
        try {
            // A WrappedException from super.decrypt becomes a SimpleRecord2 placeholder built from
            // this element.
            return super.decrypt(store);
        } catch(WrappedException tooBad) {
            return new SimpleRecord2(this);
        }
    }
    
    public Collection getElements()
    throws ElementUndecryptableException {
	// Holds this user's own key first, then each key of the friend info entry. getFriendInfo
	// throws when the share group gives no access, and a null entry leaves just this key.
	Collection result = new ArrayList();
	result.add(getKey());
	KeyedElement2 pile = getFriendInfo();
	if (pile != null) {
	    for (ElementKey value : pile.getKeys())
		result.add(value);
	    return result;
	} else
	    return result;
    }
    
    @Override
    public void ensureUsersNotPublic(EntryStore store,
	    CipherKey o, CryptoNode node)
            throws CryptreeException, MultipleElementException {
	// After the superclass checks, each listed reader's node under this user's group must be a
	// public root, or a CryptreeException is thrown.
	super.ensureUsersNotPublic(store,o,node);
	if (userElements != null) {
	    for (ElementKey identity : userElements) {
		FolderNode n = (FolderNode) getEntryStore()
			.getEntryByKey(new KeyKey(
				getGroupKey(), identity));
		if (!n.isPublicRoot())
		    throw new CryptreeException(
			    LocalizedMessages.getString("Error.UserElement.Pulbic", n));
	    }
	}
    }

    @Override
    public void ensureUsersNotPublicOnRemoval(EntryStore store,
	    CipherKey o, CryptoNode node)
	    throws CryptreeException, MultipleElementException {
	super.ensureUsersNotPublicOnRemoval(store,o,node);
	if (userElements != null) {
	    for (ElementKey identity : userElements) {
		// Same check as ensureUsersNotPublic, but the lookup goes through findEntry with its flag
		// set to true.
		FolderNode n = (FolderNode) getEntryStore()
			.findEntry(null, new KeyKey(
				getGroupKey(), identity),true);
		if (!n.isPublicRoot())
		    throw new CryptreeException(
			    LocalizedMessages.getString("Error.UserElement.Public", n));
	    }
	}
    }
    
    @Override
    public FolderNode getRoot() {
	return null;
    }

    public ElementKey getRootKey() {
	return AppContext.getRootKey();
    }

    public ArrayList getUserElements() {
	// Hands out a copy, or a new empty list when there is none, so changes by callers do not reach
	// the stored list.
	return userElements == null ? new ArrayList(1)
		: (ArrayList) userElements.clone();
    }

    public ElementKey[] getAccessKeys() {
	// Returns a clone of the array, or a new empty array when the field is null.
	return accessKeys == null ? new ElementKey[0] : accessKeys
		.clone();
    }


    public boolean hasPublicElement(ElementKey userId) {
	return getUserElements().contains(userId);
    }

    public long getSize(EntryStore cache) {
	return 0;
    }

    @Override
    protected Attachment getDelegate() {
	return null;
    }

    public void setUserElements(ArrayList readers) {
	// An empty list is stored as null. A non-empty one is stored by reference, so later changes by
	// the caller show through.
	this.userElements = readers.size() == 0 ? null : readers;
    }

    @Override
    public boolean isUnlocked() {
        // Once AppContext is initialized, the sync controller's advanceTo gives the answer; before
        // that, the superclass state decides.
        if (AppContext.isInitialized())
            return getRxCache().advanceTo(this);
        else
            return super.isUnlocked();
    }
    
    private SyncController getRxCache() {
	// A missing or disposed controller is replaced by the session's entry for this element. A live
	// one is given this instance through updateCurrent.
	if (rxCache == null || rxCache.isDisposed())
	    rxCache = AppContext.getSession().getListeners()
		    .getOrCreateEntry(this);
	else
	    rxCache.updateCurrent(this);
	return rxCache;
    }
    
    @Override
    public void acceptVisitor(EntryStore w, ItemChangeListener listener) {
        // Before initialization the listener is not attached; it is told at once, with false,
        // through onItemToggled.
        if (AppContext.isInitialized())
            getRxCache().attach(this, listener);
        else
            listener.onItemToggled(this,false);        
    }
    
    @Override
    public void applyKeyFrom(EntryStore store) {
        try {
            // findShareGroup throws NotLoggedInException undeclared; this lets it be caught
            if (false) {
                throw (NotLoggedInException) null;
            }
            // Without a login the share group cannot be found, so the element falls back to
            // ensureReadable.
            copyAccessFrom(findShareGroup(store));
        } catch (NotLoggedInException eByeWall) {
            ensureReadable();
        }
    }
    
    @Override
    public KeyBundle findLinkAccess() {
        // The user's own share group supplies its update queue; any other group yields a new
        // KeyBundle for this element with a null key holder.
        FolderElement pile = getShareGroup();
        if (pile.getGroupKey().equals(getKey()))
            return pile.getUpdateQueue();
        else
            return new KeyBundle((KeyedElement5) this, (EncryptionKeyHolder) null);
    }
    
    @Override
    public void accept(ElementObserver observer) {
        try {
            // onElementProcessed throws ElementException undeclared; this lets it be caught
            if (false) {
                throw (ElementException) null;
            }
            // Access is copied before the observer is told. An ElementException thrown by either
            // call goes to onElementFailed.
            copyAccessFrom(getShareGroup());
            observer.onElementProcessed(this);
        } catch (ElementException yourFace) {
            observer.onElementFailed(yourFace);
        }
    }
    
    public void onEvent(ElementEvent event) {
    }
    
    @Override
    public ReadOnlyKeySharer createKeySharer() {
        return new ReadOnlyKeySharer(this,getContext());
    }

    @Override
    public byte[] getSignature() {
        // A new array is built on each call, so a caller that changes it affects no other caller.
        return new byte[] { 15, 18, 16, 25, 27, 26 };
    }
    
    /**
     * Content must be a FolderElement. A link-key unlock that fails because the ring is already
     * unlocked is accepted, one that fails passes on undeclared. Either way the element must end
     * up readable.
     */
    @Override
    @SneakyThrows
    public void copyAccessFrom(Element2 content) {
        // Anything other than a FolderElement throws ClassCastException here. The user's own group
        // is linked through linkTo; any other group leads to the public folder key.
        FolderElement u = (FolderElement) content;
        if (u.getGroupKey().equals(getKey())) {
            linkTo(u);
        } else
            ensureReadable();
        assert isReadable();
    }

    /**
     * Opens this user's key ring with the write key of its share group, under which the
     * constructor wrapped the ring's power key; a ring that is already open is accepted.
     */
    public void linkTo(FolderElement group) throws ElementUndecryptableException {
        try {
            getContext().unlockWithPowerKey(this, group.getContext().getWriteKey());
        } catch (InvalidKeyButAlreadyUnlockedException junkRemoved) {
            assert isReadable();
        }
    }
    
    /**
     * Unlocks the key ring with a read key, as FolderNode.applyMetaKey does; a key that does not
     * fit passes on its ElementUndecryptableException undeclared.
     */
    @SneakyThrows
    public void setReadKey(CipherKey readKey) {
        applyMetaKey(readKey);
    }

    /**
     * Uses the public folder key only when no read key is usable yet: the key the element itself is
     * encrypted with (the ring's folder key), not a meta key that wraps it.
     */
    public void ensureReadable() {
        if (!isReadable())
            unlock(getContext().getPublicFolderKey());
    }
    
    @Override
    public void updateFromRecord(Element2 content) throws ElementUndecryptableException {
        // A record with its own keys is cast to UserElement, and its write key is applied as the
        // power key, accepting a ring that is already unlocked. Otherwise only its read key is
        // applied, through setReadKey.
        if (content.hasOwnKeys())
            try {
                getContext().applyPowerKey(this,((UserElement) content).getContext().getWriteKey());
            } catch (InvalidKeyButAlreadyUnlockedException junkRemoved2) {
                assert isReadable();
            }
        else
            setReadKey(content.getContext().getReadKey());
    }
 
    public void syncFriendInfo() {
        if (AppContext.isInitialized())
            try {
                // getEntry throws ElementException undeclared; this lets it be caught
                if (false) {
                    throw (ElementException) null;
                }
                // Loads the friend info entry only when the share group can write this user's key.
                // The returned entry is discarded, and an ElementException is caught and ignored.
                if (getShareGroup().canWrite(getKey()))
                    getEntryStore().getEntry(
                        (Attachment) null, getFriendInfoKey());
            } catch (ElementException jsme) {
            }
    }

    public KeyedElement2 getFriendInfo() throws ElementUndecryptableException {
        FolderElement filePile = getShareGroup();
        // Access needs either the share group to be this user's group (getGroupKey returns getKey)
        // or write access to this key. Otherwise an ElementUndecryptableException names the friend
        // info key.
        if (!filePile.getGroupKey().equals(getGroupKey()) &&
                !filePile.canWrite(getKey()))
            throw new ElementUndecryptableException(getFriendInfoKey());
        else {
            return (KeyedElement2) getEntryStore().getEntry(
                (Attachment) null, getFriendInfoKey());
        }
    }
    

    @SneakyThrows
    public KeyKey getFriendInfoKey() {
        // The identity comes from the key set entry found with type code 21. If it is missing, the
        // error is logged and ElementNeverExistedException passes on undeclared through
        // SneakyThrows.
        ElementKey identity = getKeySet().findKey((byte) 21);
        if (identity == null) {
            log.error("Missing friend info key on user "+getKey());
            throw new ElementNeverExistedException();
        }
        else
            return new KeyKey(getKey(),identity);
    }
    
    @Override
    public void refreshReadable(CipherKey w) {
        ensureReadable();
    }

    @Override
    public void collectMemberKeys(Set keys) {
        collectShareKeys(keys);
    }
    
    public UserElement asUserElement() {
        return this;
    }
    
    @Override
    public NamePath getPathFor(EntryStore world) {
        // The path is just the owner name, whatever store is given, so addPathTo can pass a null
        // store.
        return new NamePath(getOwnerIdentity());
    }

    @Override
    public NamePath getDefaultPath() {
        return getPath();
    }
    
    @Override
    public NamePath getPathWithFlag(boolean shared) {
        return getPath();    }
    
    @Override
    public void addPathTo(PathVisitor results) {
        results.onSuccess(getPathFor((EntryStore) null));
    }
    
    @Override
    public ElementKey getGroupKey() {
        // A user is its own group, so share-group checks elsewhere compare a group key against
        // this user's key.
        return getKey();
    }
    
    /**
     * Leaves every field at its default, including a null publicGroups, which readBody can then
     * fill.
     */
    public UserElement() {
    }

    @Override
    public void collectShareKeys(Set result) {
        result.add(getFullKey());
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        // Entries follow the superclass body: a signed one-byte count, then for each entry an
        // encoded-short length, an int tag and the value. Each known tag sets one field, replacing
        // arrays and lists wholesale. Unknown tags go to addEntry, and tags absent from the data
        // leave their fields unchanged.
        int cumulatedWritten = super.readBody(buffer);
        int numKeys = buffer.get();
        int keyLength;
        int keyIndex;
        for (keyIndex = 0; keyIndex < numKeys; keyIndex++) {
            keyLength = BinaryCodec.readEncodedShort(buffer);
            int key = buffer.getInt();
            int oldPosition = buffer.position();
            switch (key) {
            case -1794460371:
                counter = BinaryCodec.readIntPlain(buffer);
                break;
            case -1249512767:
                flags = BinaryCodec.readByte(buffer);
                break;
            case -1237460524: {
                int count = BinaryCodec.readPackedInt(buffer);
                publicGroups = new ElementKey[count];
                for (int i = 0; i < count; i++) {
                    ElementKey k = ElementKey.createFromData(buffer);
                    publicGroups[i] = k;
                }
                break;
            }
            case -1209078547:
                timestamp = BinaryCodec.readLong(buffer);
                break;
            case -1104297293:
                lastName = BinaryCodec.readUtf16String(buffer);
                break;
            case -867516440:
                firstName = BinaryCodec.readUtf16String(buffer);
                break;
            case -567451565:
                keyInfo = ContactSet.fromBytes(buffer);
                break;
            case -485371922:
                description = BinaryCodec.readUtf16String(buffer);
                break;
            case -275887980:
                elementKey = ElementKey.createFromData(buffer);
                break;
            case 3373707:
                owner = UserName2.readUserName(buffer);
                break;
            case 94842723:
                sharingInfo = RgbColor.fromBuffer(buffer);
                break;
            case 581992220: {
                int count = BinaryCodec.readPackedInt(buffer);
                userElements = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ElementKey k = ElementKey.createFromData(buffer);
                    userElements.add(k);
                }
                break;
            }
            case 957831062:
                trustLevel = CountryCode.fromBytes(buffer);
                break;
            case 1330852282:
                parentOwner = UserName2.readUserName(buffer);
                break;
            case 1350872230:
                lastUpdate = BinaryCodec.readLong(buffer);
                break;
            case 1446899510:
                cryptoMeta = VerifyingKey.readVerifyingKey(buffer);
                break;
            case 1474622883: {
                int count = BinaryCodec.readPackedInt(buffer);
                accessKeys = new ElementKey[count];
                for (int i = 0; i < count; i++) {
                    ElementKey k = ElementKey.createFromData(buffer);
                    accessKeys[i] = k;
                }
                break;
            }
            case 1975925418:
                accessTable = SortedElementCounts.readSortedElementCounts(buffer);
                break;
               default:
                addEntry(buffer, keyLength, key, cumulatedWritten);
                break;
            }
            // Called for every entry, known or not, with the value's start position, its declared
            // length and its tag.
            checkReadLength(buffer, oldPosition, keyLength, key);
        }
        // The returned count is the superclass's count plus one for this class.
        cumulatedWritten++;
        return cumulatedWritten;
    }

    @Override
    public int parseExtra(ByteBuffer buffer, ByteBuffer indexBuffer) {
        // Fields are split between two buffers. Element key, sharing info, trust level, owner,
        // access table, readers and verifying key go to buffer; the rest go to indexBuffer. Each
        // entry reserves a length slot under its tag, writes the value and then patches the
        // length.
        int cumulatedWritten = super.parseExtra(buffer,indexBuffer);
        byte keysWritten = 0;
        byte indexKeysWritten = 0;
        int keyOffset = reserveByte(buffer);
        int indexKeyOffset = reserveFieldCount(indexBuffer);
        if (elementKey != null) {
            keysWritten++;
            int startPosition = reserveLength(buffer, -275887980);
            elementKey.toBytes(buffer);
            patchLength(buffer, startPosition);
        }
        if (accessKeys != null) {
            indexKeysWritten++;
            int startPosition = reserveLength(indexBuffer, 1474622883);
            BinaryCodec.writePackedInt(accessKeys.length,indexBuffer);
            // The loop variable shadows the elementKey field.
            for (ElementKey elementKey : accessKeys) {
                elementKey.toBytes(indexBuffer);
            }
            patchLength(indexBuffer, startPosition);
        }
        // timestamp, flags, lastUpdate and counter are written unconditionally. With every
        // nullable field null, indexKeysWritten ends at 4 and keysWritten at 0.
        indexKeysWritten++;
        {
            int startPosition = reserveLength(indexBuffer, -1209078547);
            BinaryCodec.writeLong(timestamp, indexBuffer);
            patchLength(indexBuffer, startPosition);
        }
        if (sharingInfo != null) {
            keysWritten++;
            int startPosition = reserveLength(buffer, 94842723);
            sharingInfo.toBytes(buffer);
            patchLength(buffer, startPosition);
        }
        if (keyInfo != null) {
            indexKeysWritten++;
            int startPosition = reserveLength(indexBuffer, -567451565);
            keyInfo.toBytes(indexBuffer);
            patchLength(indexBuffer, startPosition);
        }
        if (trustLevel != null) {
            keysWritten++;
            int startPosition = reserveLength(buffer, 957831062);
            trustLevel.toBytes(buffer);
            patchLength(buffer, startPosition);
        }
        if (parentOwner != null) {
            indexKeysWritten++;
            int startPosition = reserveLength(indexBuffer, 1330852282);
            parentOwner.toBytes(indexBuffer);
            patchLength(indexBuffer, startPosition);
        }
        indexKeysWritten++;
        {
            int startPosition = reserveLength(indexBuffer, -1249512767);
            BinaryCodec.writeByte(flags, indexBuffer);
            patchLength(indexBuffer, startPosition);
        }
        if (publicGroups != null) {
            indexKeysWritten++;
            int startPosition = reserveLength(indexBuffer, -1237460524);
            BinaryCodec.writePackedInt(publicGroups.length, indexBuffer);
            for (ElementKey k : publicGroups) {
                k.toBytes(indexBuffer);
            }
            patchLength(indexBuffer, startPosition);
        }
        if (description != null) {
            indexKeysWritten++;
            int startPosition = reserveLength(indexBuffer, -485371922);
            BinaryCodec.writeUtf16String(description, indexBuffer);
            patchLength(indexBuffer, startPosition);
        }
        indexKeysWritten++;
        {
            int startPosition = reserveLength(indexBuffer, 1350872230);
            BinaryCodec.writeLong(lastUpdate, indexBuffer);
            patchLength(indexBuffer, startPosition);
        }
        if (owner != null) {
            keysWritten++;
            int startPosition = reserveLength(buffer, 3373707);
            owner.toBytes(buffer);
            patchLength(buffer, startPosition);
        }
        if (accessTable != null) {
            keysWritten++;
            int startPosition = reserveLength(buffer, 1975925418);
            accessTable.toBytes(buffer);
            patchLength(buffer, startPosition);
        }
        if (lastName != null) {
            indexKeysWritten++;
            int startPosition = reserveLength(indexBuffer, -1104297293);
            BinaryCodec.writeUtf16String(lastName, indexBuffer);
            patchLength(indexBuffer, startPosition);
        }
        if (userElements != null) {
            keysWritten++;
            int startPosition = reserveLength(buffer, 581992220);
            // Counted down while writing, so the assertion checks that the list size matched the
            // number of keys written.
            int userElementIds = userElements.size();
            BinaryCodec.writePackedInt(userElementIds, buffer);
            for (ElementKey userId : userElements) {
                userId.toBytes(buffer);
                userElementIds--;
            }
            assert userElementIds == 0;
            patchLength(buffer, startPosition);
        }
        if (cryptoMeta != null) {
            keysWritten++;
            int startPosition = reserveLength(buffer, 1446899510);
            cryptoMeta.toBytes(buffer);
            patchLength(buffer, startPosition);
        }
        if (firstName != null) {
            indexKeysWritten++;
            int startPosition = reserveLength(indexBuffer, -867516440);
            BinaryCodec.writeUtf16String(firstName, indexBuffer);
            patchLength(indexBuffer, startPosition);
        }
        indexKeysWritten++;
        {
            int startPosition = reserveLength(indexBuffer, -1794460371);
            BinaryCodec.writeInt(counter, indexBuffer);
            patchLength(indexBuffer, startPosition);
        }
	// The per-buffer counts go into the slots reserved at the start, now that every entry has been
	// written.
	writeEntries(buffer, keysWritten, keyOffset,
		cumulatedWritten);
	writeField(indexBuffer, indexKeysWritten,
		indexKeyOffset, cumulatedWritten);
	cumulatedWritten++;
        return cumulatedWritten;
    }

    @Override
    public UserElement clone() {
	// Only the reader list, access table and contact set are copied here; other fields, including
	// the publicGroups and accessKeys arrays, stay as super.clone left them.
	UserElement result = (UserElement) super.clone();
	if (userElements != null)
	    result.userElements = (ArrayList) userElements.clone();
	if (accessTable != null)
	    result.accessTable = accessTable.clone();
	if (keyInfo != null)
	    result.keyInfo = keyInfo.clone();
	return result;
    }



}
