/*
 * Holds the key material and access bookkeeping of a folder owned by one account: a versioned
 * private key, a password-protected context, and either a GroupClearances access list or a
 * ConnectionTable key ring of member rows, plus maps of access entries, pending member entries,
 * wrapped keys and shared targets. Most access queries (getKeyRingsFor, getMemberKeys, canWrite,
 * hasKeyAccess, isReadOnly) branch first on whether a key ring exists, and otherwise fall back to
 * the access list or the key set. Several optional collections stay null until first needed, and
 * sharedTargets is set back to null when emptied, so readers test for null rather than emptiness.
 * parseExtra writes each non-null field as a tagged, length-patched record, and readBody reads the
 * records back by tag in whatever order they come.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.compiler.serialization.InvalidKeyButAlreadyUnlockedException;
import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.NotPossibleException;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FolderElement extends BaseElement implements ElementKeyAccess {
	private static final Logger log = LoggerFactory.getLogger(FolderElement.class);

	/**
	 * Private key given at construction or read from storage; getUpdateQueue pairs it with the
	 * owner key to build the key bundle.
	 */
	private VersionedPrivateKey keyStore;
	private ElementKey ownKey;
	/**
	 * May be null; getCurrentRing and getKeyRingsFor read it only when there is no key ring, and
	 * findAccessEntry searches sharedTargets instead when it is null.
	 */
	private GroupClearances accessList;
	private ElementKey previousKey;
	/**
	 * Searched linearly by findElementLink, matching on the invitation data's element key.
	 */
	private InviteFriendMessage[] elementLinks;
	private ElementKey owningKey;
	private FileName name;
	/**
	 * GroupMemberKey entries; removeEntriesFor repeats its search, so several entries for one
	 * member are all removed.
	 */
	private ArrayList pendingEntries;
	/**
	 * Maps an element key to its ElementReference; putAccessEntry also adds the key to the key
	 * set, which canWrite and revokeAccess consult.
	 */
	HashMap accessEntries;
	/**
	 * Maps an element key to an ElementKeyReference; held as null rather than as an empty map.
	 */
	private HashMap sharedTargets;
	ConnectionTable keyRing;
	ElementMapBlock wrappedKeys;

	/**
	 * Set to 2 by the main constructor and resetState; parseExtra writes it to the temp buffer,
	 * not the target buffer.
	 */
	private byte state;
	/**
	 * Transient and absent from parseExtra's records, so a loaded folder gets it rebuilt by
	 * getUpdateQueue on first use.
	 */
	private transient KeyBundle keyBundle;
	/**
	 * Keys already handed to a KeyRepairTask; only queueAccessCheck touches it, under the object
	 * lock.
	 */
	private HashSet accessCheckQueue;

	/**
	 * parentKey becomes owningKey, parentKey2 goes to the base class, and parentkey2 seeds the key
	 * ring, so a folder built here starts with a key ring and its queries take the key-ring
	 * branches.
	 */
	public FolderElement(ElementBranch service, ElementKey parentKey, String name, String displayName, ElementKey parentKey2, ElementKey user, long server, VersionedPrivateKey keyStore, KeyedValue parentkey2) throws ElementException {
		super(user, parentKey2, service, server);

		this.keyStore = keyStore;
		this.owningKey = parentKey;
		this.state = 2;
		this.keyRing = new ConnectionTable(parentkey2);
		this.wrappedKeys = new ElementMapBlock();

		// The context wraps the element's own cipher key in a FixedKeyNode and is installed before
		// any key is added to the key set.
		PasswordProtectedKeyElement context = new PasswordProtectedKeyElement(name, displayName, new FixedKeyNode(this.getCipherKey()));
		this.setContext(context);
		// The creating user is entered in the key set with value 0.
		this.getKeySet().putKey(user, 0);

		// A clearance list bound to this folder is created; its key joins the key set and the list
		// itself is registered with the branch.
		ElementClearanceList ab = new ElementClearanceList(this);
		this.getKeySet().addKey(ab.getKey());
		service.addElement(ab);
	}

	@Override
	public FileName getName() {
		// As for files and folders, the name is loaded lazily, and NOT_FOUND is returned when none
		// can be obtained.
		if (this.name == null) {
			// takePendingName may yield null, leaving name unset, so each later call tries again.
			setName(takePendingName());
		}
		return this.name == null ? SafeFileName.NOT_FOUND : this.name;
	}

	@Override
	public void setName(FileName name) {
		this.name = name;
	}

	public void setCredentials(String name, String password) {
		getContext().setCredentials(name, password, this.getCryptoContext());
	}

	public ElementKey getOwningKey() {
		return this.owningKey;
	}
	public void clearOwningKey() {
		this.owningKey = null;
	}

	public void resetState() {
		this.state = 2;
	}

	public void flagForSave() {
		this.setFlag((byte) 64, true);
	}

	/**
	 * Returns null both when the map was never created and when it has no entry for the key.
	 */
	public ElementReference getAccessEntry(ElementKey elementKey) {
		return this.accessEntries == null ? null : (ElementReference) this.accessEntries.get(elementKey);
	}

	/**
	 * A shared target stored under the same key is dropped along with the access entry.
	 */
	public ElementReference removeAccessEntry(ElementKey element) {
		if (this.accessEntries == null) {
			return null;
		}
		else {
			if (this.sharedTargets != null) {
				this.sharedTargets.remove(element);
				// An emptied map goes back to null, so getKeyRingsFor and findAccessEntry can keep
				// testing for null alone.
				if (this.sharedTargets.isEmpty()) {
					this.sharedTargets = null;
				}
			}

			return (ElementReference) this.accessEntries.remove(element);
		}
	}

	public void putAccessEntry(ElementKey element, ElementReference value) {
		if (this.accessEntries == null) {
			this.accessEntries = new HashMap();
		}

		// Registering the key in the key set makes canWrite (without a key ring) and revokeAccess
		// see this element.
		this.getKeySet().addKey(element);
		this.accessEntries.put(element, value);
	}

	public boolean hasKeyRing() {
		return this.keyRing != null ? true : false;
	}

	/**
	 * HashSet.add returns false for a key already present, and nothing in this class removes keys,
	 * so each key is submitted for repair at most once per object.
	 */
	public synchronized void queueAccessCheck(ElementKey key) {
		if (this.accessCheckQueue == null) {
			this.accessCheckQueue = new HashSet();
		}

		if (this.accessCheckQueue.add(key)) {
			AppContext.getIdentity().getDispatcher().submit(new KeyRepairTask(this, key), this.getUpdateQueue());
		}

	}

	/**
	 * With a key ring, the owner gets all ring elements followed by one KeyedValue per shared
	 * target; for example 3 ring elements and 2 targets give an array of 5. Another key gets its
	 * row's secondary path alone, or the access list's accessors when the row is flagged, else
	 * null; with no row the result is null. Without a key ring every key goes to the access list.
	 */
	public KeyedValue[] getKeyRingsFor(ElementKey key) {
		if (this.hasKeyRing()) {
			if (key.equals(this.getOwnerKey())) {
				KeyedValue[] ret = this.keyRing.getElements();
				if (this.sharedTargets != null) {
					// A new array is built so the ring's own array is not extended; ring entries
					// keep positions 0 to ret.length - 1.
					KeyedValue[] clone = new KeyedValue[ret.length + this.sharedTargets.size()];
					System.arraycopy(ret, 0, clone, 0, ret.length);
					int i = ret.length;
					for (Iterator it = this.sharedTargets.values().iterator(); it.hasNext();) {
						ElementKeyReference target = (ElementKeyReference) it.next();
						clone[i++] = new KeyedValue(target.getElementKey(), target.getPayload());
					}

					return clone;
				}

				return ret;
			}
			else {
				ElementSelection elem = this.keyRing.getEntry(key);
				if (elem == null) {
					return null;
				}
				if (elem.getSecondaryPath() != null) {
					return new KeyedValue[] { elem.getSecondaryPath() };
				}
				if (elem.isFlagged()) {
					return this.accessList.getAccessors(key);
				}

				return null;
			}
		}
		return this.accessList.getAccessors(key);
	}

	/**
	 * Precondition: no key ring yet. The ring is seeded with the owner's access from the access
	 * list, or, when there is none, from a new AllFriendsElement that is first added to the
	 * branch.
	 */
	public void restoreKeyRing(HashMap sharedTargets, ElementBranch branch) {
		assert !this.hasKeyRing();

		KeyedValue owner = this.accessList.getOwnerAccess(this.getOwnerKey());
		if (owner == null) {
			AllFriendsElement el = new AllFriendsElement(this.getOwnerKey());
			branch.addElement(el);
			owner = el.toHistory();
		}

		this.keyRing = new ConnectionTable(owner);
		// The caller's map is kept as passed, not copied; an empty one is stored as null.
		this.sharedTargets = sharedTargets.isEmpty() ? null : sharedTargets;
	}

	public ConnectionTable getKeyRing() {
		return this.keyRing;
	}

	public VersionedPrivateKey getWrappedKey(ElementKey key) {
		return this.wrappedKeys == null ? null : this.wrappedKeys.getEntry(key);
	}

	public Collection getWrappedKeys() {
		// With no wrapped keys an empty immutable list comes back rather than null.
		return this.wrappedKeys == null ? Collections.EMPTY_LIST : this.wrappedKeys.getElementKeys();
	}

	public boolean hasWrappedKey(ElementKey key) {
		return this.wrappedKeys != null ? this.wrappedKeys.removeEntry(key) : false;
	}

	public void putWrappedKey(ElementKey key, VersionedPrivateKey pkey) {
		if (this.wrappedKeys == null) {
			this.wrappedKeys = new ElementMapBlock();
		}

		this.wrappedKeys.putEntry(key, pkey);
	}

	/**
	 * Owner key first, members after it; for an owner with two members the list is [owner, m1,
	 * m2], sized one above the member count.
	 */
	public ArrayList getAllKeys() {
		Collection result = this.getMemberKeys();
		ArrayList result1 = new ArrayList(result.size() + 1);
		result1.add(this.getOwnerKey());
		result1.addAll(result);
		return result1;
	}

	/**
	 * Same order as getAllKeys, each key wrapped in a KeyKey.
	 */
	public Collection getKeyKeys() {
		Collection allKeys = this.getAllKeys();
		ArrayList result = new ArrayList(allKeys.size());
		Iterator i = allKeys.iterator();

		while (i.hasNext()) {
			result.add(new KeyKey((ElementKey) i.next()));
		}

		return result;
	}

	/**
	 * With a key ring the members are its entry keys; otherwise they are the key set's keys of
	 * type 11 (the code getTypeCode returns) with the owner's key taken out.
	 */
	public Collection getMemberKeys() {
		if (this.hasKeyRing()) {
			return this.keyRing.getEntryKeys();
		}
		else {
			List ret = new ArrayList(this.getKeySet().getKeys((byte) 11));
			// List.remove(Object) drops only the first occurrence of the owner key.
			ret.remove(this.getOwnerKey());
			return ret;
		}
	}

	/**
	 * Without a key ring this reads the access list, which must then be set.
	 */
	public KeyedValue getCurrentRing() {
		return this.keyRing == null ? this.accessList.getOwnerAccess(this.getOwnerKey()) : this.keyRing.getFirstElement();
	}

	public ElementHolder createHandle() {
		throw new NotPossibleException();
	}

	@Override
	public Collection collectKeys(HashSet recorder) {
		return null;
	}

	/**
	 * Returns the first link whose invitation element key matches, or null.
	 */
	public InviteFriendMessage findElementLink(ElementKey key) {
		if (this.elementLinks != null) {
			InviteFriendMessage[] l;
			int length = (l = this.elementLinks).length;
			for (int i = 0; i < length; ++i) {
				InviteFriendMessage element = l[i];
				if (element.getInvitationData().getElementKey().equals(key)) {
					return element;
				}
			}

			return null;
		}
		else {
			return null;
		}
	}

	/**
	 * A collection that exists but is empty still counts as having entries.
	 */
	public boolean hasAnyEntries() {
		return this.pendingEntries == null && this.accessEntries == null ? false : true;
	}

	/**
	 * Sums both collections; for example 2 pending entries and 3 access entries give 5, and a
	 * member present in both is counted twice.
	 */
	public int countEntries() {
		int pcount = this.pendingEntries == null ? 0 : this.pendingEntries.size();
		return this.accessEntries != null ? pcount + this.accessEntries.size() : pcount;
	}

	/**
	 * Returns the first pending entry whose member key equals the key, or null when there is none
	 * or no list.
	 */
	public GroupMemberKey findPendingEntry(ElementKey key) {
		if (this.pendingEntries != null) {
			Iterator i = this.pendingEntries.iterator();
			GroupMemberKey elem;
			do {
				if (!i.hasNext()) {
					return null;
				}
				elem = (GroupMemberKey) i.next();
			} while (!elem.getMemberKey().equals(key));

			return elem;
		}
		else {
			return null;
		}
	}

	@Override
	public boolean hasSharers(boolean directly) {
		return true;
	}

	@Override
	public byte[] getSignature() {
		return new byte[] { 11, 12, 13 };
	}

	/**
	 * Appends every key from getAllMemberKeys after the owner and member keys of getAllKeys,
	 * without removing keys already in the list.
	 */
	public ArrayList getAllKeysAndMembers(boolean createIfNotExist) {
		ArrayList result = this.getAllKeys();
		result.addAll(this.getAllMemberKeys());
		return result;
	}

	public BaseElement findMatching(FolderMatcher matcher) {
		throw new RuntimeException();
	}

	public FolderElement asFolderElement() {
		return this;
	}

	@Override
	public boolean isShared() {
		return false;
	}

	/**
	 * A key can read if it has either a pending entry or an access entry.
	 */
	public boolean canRead(ElementKey key) {
		return this.findPendingEntry(key) == null && this.getAccessEntry(key) == null ? false : true;
	}

	public boolean canAll(ElementKey[] keys) {
		ElementLinkRegistry access = AppContext.getSession().getKeyStore();
		return access.hasAnyPath(this, keys);
	}

	@Override
	public PasswordProtectedKeyElement getContext() {
		return (PasswordProtectedKeyElement)super.getContext();
	}

	@Override
	public byte getTypeCode() {
		return 11;
	}

	public ElementKind getKind() {
		return ElementKind.EMPTY;
	}

	/**
	 * ElementDeletedException is turned into an unchecked ApplicationRuntimeException, so callers
	 * need not declare it.
	 */
	@Override
	public FolderElement reload() {
		try {
			return (FolderElement)super.reload();
		} catch (ElementDeletedException exe) {
			throw new ApplicationRuntimeException(exe);
		}
	}

	/**
	 * With a key ring any row grants write; without one the key must be in the key set and not be
	 * the owner, so the owner gets false in that branch.
	 */
	public boolean canWrite(ElementKey user) {
		if (this.hasKeyRing()) {
			return this.keyRing.hasEntry(user);
		}
		else {
			return !user.equals(this.getOwnerKey()) && this.getKeySet().contains(user) ? true : false;
		}
	}

	/**
	 * With a key ring a row with a secondary path grants key access, and a flagged row does only
	 * if the access list has accesses for the user. Without a ring the user must pass canWrite and
	 * have accesses.
	 */
	public boolean hasKeyAccess(ElementKey user) {
		if (this.hasKeyRing()) {
			ElementSelection es = this.keyRing.getEntry(user);
			if (es == null) {
				return false;
			}
			else if (es.hasSecondaryPath()) {
				return true;
			}
			else {
				if (es.isFlagged()) {
					if (this.getAccessList().getAccesses(user) != null) {
						return true;
					}

					return false;
				}
				else {
					return false;
				}
			}
		}
		else {
			return this.canWrite(user) && this.getAccessList().getAccesses(user) !=null ? true:false;
		}
	}

	/**
	 * With a key ring, having a row without a secondary path makes the user read-only; without a
	 * ring, writable users with no accesses in the access list are read-only.
	 */
	public boolean isReadOnly(ElementKey user) {
		if (this.hasKeyRing()) {
			ElementSelection es = this.keyRing.getEntry(user);
			return es != null && !es.hasSecondaryPath();
		}
		else {
			return this.canWrite(user)&& this.getAccessList().getAccesses(user) == null? true:false;
		}
	}

	public void revokeAccess(ElementKey key) {
		// The decline runs only for keys in the key set or with a pending or access entry.
		if ( this.getKeySet().contains(key) || this.canRead(key)) {
			new ElementDecline(this,key).execute();
		}
	}

	public void removeMember(ElementKey memberkey) {
		if (this.canWrite(memberkey)) {
			try {
				// A failing removal is logged and swallowed, so callers get no signal of it.
				new RefTask(this.getOwner(), memberkey).execute();
			} catch (ElementException e) {
				log.error("", e);
			}
		}
	}

	@Override
	public NamePath getPathFor(EntryStore sink) {
		return new NamePath();
	}

	@Override
	public NamePath getPathWithFlag(boolean recurse) {
		return this.getPath();
	}

	@Override
	public NamePath getDefaultPath() {
		return this.getPath();
	}

	@Override
	public ElementKey[] getAncestorKeys(int bin) {
		return new ElementKey[bin - 1];
	}

	@Override
	public void addPathTo(PathVisitor binary) {
		binary.onSuccess(this.getPathFor((EntryStore) null));
	}

	@Override
	public BaseElement getView() {
		return null;
	}

	@Override
	public ElementKey id() {
		return null;
	}

	/**
	 * ownKey, which is set only by readBody, takes precedence over the base class's owner key.
	 */
	@Override
	public ElementKey getOwnerKey() {
		return this.ownKey == null ? super.getOwnerKey() : this.ownKey;
	}

	@Override
	public void acceptVisitor(EntryStore key, ItemChangeListener data) {
		assert false;
	}

	@Override
	public boolean isUnlocked() {
		return true;
	}

	@Override
	public UserElement findOwner() {
		return (UserElement) super.findOwner();
	}

	@Override
	public UserElement getOwner() {
		return (UserElement) super.getOwner();
	}

	@Override
	public ElementKey getOwnerKeyFor(ElementKey ownKey) {
		return ownKey;
	}

	/**
	 * Starts from the key set's GROUP_B keys, then adds pending member keys and access entry keys
	 * only when keys.contains reports them absent.
	 */
	public Collection getAllMemberKeys() {
		NestedCollection keys = new NestedCollection();
		keys.addNested(this.getKeySet().getKeys(ElementTypeCodes.GROUP_B));
		Iterator it;
		ElementKey primaryKey;
		if (this.pendingEntries != null) {
			it = this.pendingEntries.iterator();

			while (it.hasNext()) {
				GroupMemberKey sharer = (GroupMemberKey) it.next();
				if (!keys.contains(sharer.getMemberKey())) {
					 keys.add(sharer.getMemberKey());
				}
			}
		}

		if (this.accessEntries != null) {
			it = this.accessEntries.keySet().iterator();

			while (it.hasNext()) {
				primaryKey = (ElementKey) it.next();
				if (!keys.contains(primaryKey)) {
					keys.add(primaryKey);
				}
			}

			return keys;
		}

		return keys;
	}

	@Override
	public boolean canDecrypt() {
		return this.isReadable();
	}

	@Override
	public boolean isPublic() {
		return false;
	}

	public VersionedPrivateKey getKeyProvider() {
		return this.keyStore;
	}

	/**
	 * Built once from the owner key and key store at first use, then reused by queueAccessCheck,
	 * decryptIn and the dispatcher.
	 */
	public KeyBundle getUpdateQueue() {
		if (this.keyBundle == null) {
			this.keyBundle = new KeyBundle(new KeyedElement4(this.getOwnerKey()), this.keyStore);
		}

		return this.keyBundle;
	}

	public GroupClearances getAccessList() {
		return this.accessList;
	}

	/**
	 * The key held for the element: in the access list, or, with a key ring (no access list), among
	 * the links to groups the owner keeps as shared targets.
	 */
	public ElementKeyReference findAccessEntry(ElementKey remotekey, ElementKey keyaccesser) {
		if (this.accessList == null && this.sharedTargets != null) {
			// The first target matching both owner and element key wins; when an access list
			// exists the shared targets are not searched.
			for (Iterator it = this.sharedTargets.values().iterator(); it.hasNext();) {
				ElementKeyReference target = (ElementKeyReference) it.next();
				if (target.getOwnerKey().equals(remotekey) && target.getElementKey().equals(keyaccesser)) {
					return target;
				}
			}
		}
		return this.accessList == null ? null : this.accessList.findAccess(remotekey, keyaccesser);
	}

	/**
	 * The keys of the owner's clearance lists, which hold his folders' tokens: his links to his
	 * members (the key ring's rows), then his own (getKeyRingsFor: his contact sets and his links to
	 * the groups he takes).
	 */
	public ArrayList getClearanceKeys() {
		// Requires a key ring, since keyRing is dereferenced without a null check; link keys come
		// first, then the keys of the owner's own entries.
		ArrayList keys = this.keyRing.getLinkKeys();
		KeyedValue[] own = this.getKeyRingsFor(this.getOwnerKey());
		for (int i = 0; i < own.length; i++) {
			keys.add(own[i].getKey());
		}
		return keys;
	}

	public ElementKeyReference getSharedTarget(ElementKey element) {
		return this.sharedTargets == null ? null : (ElementKeyReference) this.sharedTargets.get(element);
	}

	/**
	 * The owner's link to a group his share group takes (its access entry), which the access dialog
	 * offers and removeAccessEntry drops with the entry.
	 */
	public void putSharedTarget(ElementKey element, ElementKeyReference target) {
		if (this.sharedTargets == null) {
			this.sharedTargets = new HashMap();
		}
		this.sharedTargets.put(element, target);
	}

	@Override
	protected ElementKeyedRecord decryptIn(EntryStore key) {
		return new MultiFieldRecord(this.getUpdateQueue());
	}

	@Override
	public ArrayList getSubElements() {
		return null;
	}

	@Override
	public EWriteAccessScope getWriteAccessScope() {
		// Only the owner may write, and only while the folder is readable.
		return this.isReadable() ? EWriteAccessScope.OWNER : EWriteAccessScope.NONE;
	}

	@Override
	public boolean canHaveChildren() {
		return false;
	}

	public boolean isEditable() {
		return false;
	}

	@Override
	public void collectMemberKeys(Set keys) {
		keys.add(new KeyKey(this.getOwnerKey()));
	}

	@Override
	public ElementKey findKey(EntryStore key, Set evtorig, Set alternatekey) {
		return null;
	}

	@Override
	protected CipherKey buildKey(Transaction2 layer) {
		throw new NotPossibleException();
	}

	@Override
	public void accept(ElementObserver h) {
		try {
			// unlockIn throws the ElementUndecryptableException undeclared, and the
			// NullKeyElementException of a folder with no parent to unlock it from (an account's
			// root, which only its password opens)
			if (false) {
				throw (ElementException) null;
			}
			// Exactly one observer callback follows: onElementProcessed after a successful unlock,
			// onElementFailed for any ElementException.
			this.unlockIn(this.getEntryStore());
			h.onElementProcessed(this);
		} catch (ElementException e) {
			h.onElementFailed(e);
		}

	}

	public void applyKeyFrom(EntryStore result) {
		try {
			// A key that is invalid because the element is already unlocked is tolerated; the
			// assertion only checks that the folder is then readable.
			this.getContext().applyKey(this);
		} catch (InvalidKeyButAlreadyUnlockedException e) {
			assert this.isReadable();
		}

	}

	/**
	 * Unlocks the context only when it has no decrypted key yet; both checked failures become
	 * ApplicationRuntimeException.
	 */
	public void syncFriendInfo() {
		PasswordProtectedKeyElement context = this.getContext();
		if (context.getDecryptedKey() == null) {
			try {
				context.unlock(this, this.getCryptoContext());
				assert context.getDecryptedKey() != null;
			} catch (ElementUndecryptableException exc) {
				throw new ApplicationRuntimeException(exc);
			} catch (InvalidKeyButAlreadyUnlockedException e) {
				throw new ApplicationRuntimeException(e);
			}
		}
	}

	@Override
	public void decrypt(Element2 updated) {
		// && binds before ||, so access is copied whenever the updated element is unreadable, or
		// when this folder can decrypt and the updated one cannot.
		if (this.canDecrypt() && !updated.canDecrypt() || !updated.isReadable()) {
			updated.copyAccessFrom(this);
		}
	}

	/**
	 * An already-unlocked context is accepted in place of a fresh password unlock.
	 */
	public void unlockWith(String userName, String password) throws ElementUndecryptableException {
		try {
			this.getContext().unlockWithPassword(this, userName, password);
		} catch (InvalidKeyButAlreadyUnlockedException e) {
			assert this.isReadable();
		}

	}

	@Override
	public void copyAccessFrom(Element2 encryptedFolder) {
		throw new NotPossibleException();
	}

	@Override
	public short getType() {
		return 4;
	}

	public boolean canDelete(ElementKey key) {
		// Looks up the type-10 key in the key set, loads the clearance list stored under owner key
		// plus that key, and reports whether the list holds an entry for the given key.
		ElementKey kk = this.getKeySet().findKey((byte) 10);
		if (kk == null) {
			return false;
		}
		else {
			ElementClearanceList lst = (ElementClearanceList) this.getEntryStore().findEntry(this, new KeyKey(this.getOwnerKey(), kk), true);
			Object entry = lst.get(key);
			if (entry != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Collects the owner key of each access entry whose write scope allows inviting members; order
	 * follows HashMap iteration, and two entries with one owner add it twice.
	 */
	public ElementKey[] getInviteKeys() {
		ArrayList keys = new ArrayList();
		if (this.accessEntries != null) {
			Iterator it = this.accessEntries.values().iterator();

			while (it.hasNext()) {
				ElementReference entry = (ElementReference) it.next();
				if (entry.getWriteScope().can(EWriteAccessType.INVITE_MEMBERS)) {
					keys.add(entry.getOwnerKey());
				}
			}
		}

		return (ElementKey[]) keys.toArray(new ElementKey[keys.size()]);
	}

	public void removeEntriesFor(ElementKey user) {
		if (this.pendingEntries != null) {
			GroupMemberKey elem;
			// Each pass rescans the list from the start until findPendingEntry returns null,
			// removing every entry for the user.
			for (elem = this.findPendingEntry(user); elem != null; elem = this.findPendingEntry(user)) {
				this.pendingEntries.remove(elem);
			}

			return;
		}
	}

	@Override
	public FolderElement clone() {
		FolderElement result = (FolderElement)super.clone();
		// The access list is copied with the clone as its new owner, and the key ring and wrapped
		// keys are cloned; the list, maps and array get shallow copies whose elements are shared
		// with this folder.
		result.accessList = this.accessList == null ? null : this.accessList.copyWith(result);
		result.keyRing = this.keyRing == null ? null : this.keyRing.clone();
		result.wrappedKeys = this.wrappedKeys == null ? null : this.wrappedKeys.clone();
		result.pendingEntries = (ArrayList) (this.pendingEntries == null ? null : this.pendingEntries.clone());
		result.accessEntries = (HashMap) (this.accessEntries == null ? null : this.accessEntries.clone());
		result.sharedTargets = (HashMap) (this.sharedTargets == null ? null : this.sharedTargets.clone());
		result.elementLinks = this.elementLinks == null ? null : this.elementLinks.clone();
		return result;
	}


/**
 * Leaves every field null and state at 0 rather than the 2 the main constructor sets.
 */
public FolderElement() {}

	@Override
	public int readBody(ByteBuffer buff) {
		int baseVersion = super.readBody(buff);
		byte fields = buff.get();

		for(int i = 0; i < fields; ++i) {
			int ft = BinaryCodec.readEncodedShort(buff);
			int fc = buff.getInt();
		  	int ds = buff.position();

			switch (fc) {

				case -1876070948:
					this.keyStore = VersionedPrivateKey.fromBuffer(buff);
					break;
				case -1585733305:
					this.accessList = (GroupClearances) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buff);
					break;
				case -1152064864:
					int len = BinaryCodec.readPackedInt(buff);
					// A fresh map replaces any existing one, so the stored entries are the whole
					// set.
					this.accessEntries = new HashMap();

					for(int i1 = 0; i1 < len; ++i1) {
						ElementKey ek = ElementKey.createFromData(buff);
						ElementReference eh = (ElementReference) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buff);
						this.accessEntries.put(ek, eh);
					}
					break;
				case -87900783:
					this.wrappedKeys = (ElementMapBlock) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buff);
					break;
				case 106164915:
					this.ownKey = ElementKey.createFromData(buff);
					break;
				case 631414104:
					int len3 = BinaryCodec.readPackedInt(buff);
					this.elementLinks = new InviteFriendMessage[len3];

					for(int i2 = 0; i2 < len3; ++i2) {
						InviteFriendMessage h = (InviteFriendMessage)  GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buff);
						this.elementLinks[i2] = h;
					}
					break;
				case 1053798799:
					int len2 = BinaryCodec.readPackedInt(buff);
					this.sharedTargets = new HashMap();

					for(int i3 = 0; i3 < len2; ++i3) {
						ElementKey ek = ElementKey.createFromData(buff);
						ElementKeyReference ref = ElementKeyReference.readFrom(buff);
						this.sharedTargets.put(ek, ref);
					}
					break;
				case 1402172253:
					int len4 = BinaryCodec.readPackedInt(buff);
					this.pendingEntries = new ArrayList();

					for(int i4 = 0; i4 < len4; ++i4) {
						GroupMemberKey m = GroupMemberKey.read(buff);
						this.pendingEntries.add(m);
					}
					break;
				case 1959128368:
					this.state = BinaryCodec.readByte(buff);
					break;
				case 1960031167:
					this.owningKey = ElementKey.createFromData(buff);
					break;
				case 2047171145:
					this.keyRing = ConnectionTable.read(buff);
					break;
				case 2101180683:
					this.previousKey = ElementKey.createFromData(buff);
					break;
				default:
					// Tags this class does not know are passed on with their type and the base
					// version rather than skipped.
					this.addEntry(buff, ft, fc, baseVersion);
			}

			this.checkReadLength(buff, ds, ft, fc);
		}

		// Reports one version level above the base class.
		return baseVersion + 1;
	}

	@Override
	public int parseExtra(ByteBuffer temp, ByteBuffer target) {
		int sbase = super.parseExtra(temp, target);
		int tempFields = 0;
		byte fc = 0;
		int fe = this.reserveByte(temp);
		int g = this.reserveFieldCount(target);
		int f;
		if (this.previousKey != null) {
			++fc;
			f = reserveLength(target, 2101180683);
			this.previousKey.toBytes(target);
			this.patchLength(target, f);
		}

		if (this.accessList != null) {
			++fc;
			f = reserveLength(target, -1585733305);
			this.accessList.toBytes(target);
			this.patchLength(target, f);
		}

		int f3;
		if (this.elementLinks != null) {
			++fc;
			f = reserveLength(target, 631414104);
			BinaryCodec.writePackedInt(this.elementLinks.length, target);

			InviteFriendMessage[] links = this.elementLinks;
			int length = links.length;
			for (f3 = 0; f3 < length; ++f3) {
				links[f3].toBytes(target);
			}

			this.patchLength(target, f);
		}

		if (this.owningKey != null) {
			++fc;
			f = reserveLength(target, 1960031167);
			this.owningKey.toBytes(target);
			this.patchLength(target, f);
		}

		Iterator it;
		GroupMemberKey memberKey;
		if (this.pendingEntries != null) {
			++fc;
			f = reserveLength(target, 1402172253);
			f3 = this.pendingEntries.size();
			BinaryCodec.writePackedInt(f3, target);
			it = this.pendingEntries.iterator();

			while (it.hasNext()) {
				memberKey = (GroupMemberKey) it.next();
				memberKey.toBytes(target);
				--f3;
			}

			// f3 counts down from the size written ahead of the entries, so the assertion checks
			// that the packed count matches the entries actually written.
			assert f3 == 0;

			this.patchLength(target, f);
		}

		if (this.wrappedKeys != null) {
			++fc;
			f = reserveLength(target, -87900783);
			this.wrappedKeys.toBytes(target);
			this.patchLength(target, f);
		}

		if (this.keyRing != null) {
			++fc;
			f = reserveLength(target, 2047171145);
			this.keyRing.toBytes(target);
			this.patchLength(target, f);
		}

		if (this.accessEntries != null) {
			++fc;
			f = reserveLength(target, -1152064864);
			f3 = this.accessEntries.size();
			BinaryCodec.writePackedInt(f3, target);
			it = this.accessEntries.entrySet().iterator();

			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				ElementKey ab = (ElementKey)entry.getKey();
				ElementReference eh = (ElementReference)entry.getValue();
				ab.toBytes(target);
				eh.toBytes(target);
				--f3;
			}

			assert f3 == 0;

			this.patchLength(target, f);
		}

		if (this.sharedTargets != null) {
			++fc;
			f = reserveLength(target, 1053798799);
			f3 = this.sharedTargets.size();
			BinaryCodec.writePackedInt(f3, target);
			it = this.sharedTargets.entrySet().iterator();

			while (it.hasNext()) {
				Map.Entry sharedEntry = (Map.Entry) it.next();
				ElementKey sharedKey = (ElementKey) sharedEntry.getKey();
				ElementKeyReference sharedRef = (ElementKeyReference) sharedEntry.getValue();
				sharedKey.toBytes(target);
				sharedRef.toBytes(target);
				--f3;
			}

			assert f3 == 0;

			this.patchLength(target, f);
		}

		if (this.ownKey != null) {
			++fc;
			f = reserveLength(target, 106164915);
			this.ownKey.toBytes(target);
			this.patchLength(target, f);
		}

		if (this.keyStore != null) {
			++fc;
			f = reserveLength(target, -1876070948);
			this.keyStore.toBytes(target);
			this.patchLength(target, f);
		}

		// the state field always goes to the temp buffer
		byte tempCount = (byte) (tempFields + 1);
		// state is written under the same tag readBody matches for it, which lets readBody restore
		// it from either buffer's records.
		f = reserveLength(temp, 1959128368);
		BinaryCodec.writeByte(this.state, temp);
		this.patchLength(temp, f);

		// The temp count is tempFields + 1, which is 1, since state is the only temp field.
		this.writeEntries(temp, tempCount, fe, sbase);

		this.writeField(target, fc, g, sbase);

		return sbase + 1;
	}
}
