/*
 * A group element that is a folder node with its own key ring and, while keyTree is set, a
 * GroupCryptree of member key entries. A non-null publicKey makes it public. Otherwise it can be
 * opened through the fallback key or through its key holder. The key holder is found in the share
 * group's access entries when in a group, or in the admin Group2 looked up by getKeyKey when not.
 * A non-null keyTree is the "in group" switch that most methods branch on. parseExtra saves the
 * state as id-tagged, length-prefixed fields, and readBody reads it back by id.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.compiler.serialization.InvalidKeyButAlreadyUnlockedException;
import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.common.exception.NotPossibleException;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.exception.CryptreeException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.MultipleElementException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

import lombok.SneakyThrows;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class GroupElement2 extends FolderNode implements ElementStore {

	/**
	 * Second half of the KeyKey that locates the admin Group2 entry; outside a group getKeyList
	 * returns it as the only key.
	 */
	private ElementKey memberKey;
	private GroupClearances groupClearances;
	private SafeFileName name;
	/**
	 * When non-null, unlockPublic opens a private group with it and canWrite forces its fallback
	 * flag on; buildKey keeps it equal to the newest built key.
	 */
	private CipherKey fallbackKey;
	/**
	 * A non-null value is what makes the group public for isPublic, getRoot, getSize and
	 * hasFallback.
	 */
	private CipherKey publicKey;
	private ElementKey parentKey;

	// transient!
	transient boolean loaded = false;
	/**
	 * Set by the constructor, reinitialize or readBody; while it is null isInGroup is false and
	 * the not-in-group branches run.
	 */
	private GroupCryptree keyTree;
	/**
	 * Separate from getDescription, which returns the name; only getDescriptionText and
	 * setDescription touch it, and it is stored in the read-only buffer.
	 */
	private String description;

	/**
	 * Leaves every field at its default, so the element is not in a group until readBody or
	 * reinitialize sets keyTree.
	 */
	public GroupElement2() {
	}

	/**
	 * Reuses the source element's key for both key arguments of super and stamps the current
	 * server time; getReadKey later returns the fresh subfolder key set here.
	 */
	public GroupElement2(ElementBranch spool, GroupElement groupElement,
			KeyPairGeneratorThread generator1,
			KeyPairGeneratorThread generator2, CipherPair pair,
			boolean setFallback) throws InvalidFileNameException,
			ElementUndecryptableException, NullKeyElementException,
			InterruptedException {
		super(groupElement.getKey(), groupElement.getKey(), spool,
				ServerClock.currentServerMillis());
		name = new UserName(groupElement.getName().getName(), true);
		parentKey = groupElement.getParentKey();
		CipherKey cipherKey = CipherKey.createNew();
		// Element type 13 makes the group public with the new cipher key as publicKey, and
		// setFallback is then ignored.
		if (groupElement.getKey().getElementType() == 13) {
			publicKey = cipherKey;
		} else {
			setFallbackEnabled(setFallback);
		}
		setContext(new FolderKeyRing(cipherKey, getCipherKey(), false));
		// generate new subfolder key:
		getContext().setSubfolderKey(CipherKey.createNew());
		keyTree = new GroupCryptree(this, cipherKey, generator1, generator2,
				pair, spool);
	}

	/**
	 * Enabling copies the element's current cipher key; from then on buildKey replaces it with
	 * each newly built key until it is disabled.
	 */
	public void setFallbackEnabled(boolean enabled) {
		if (enabled) {
			fallbackKey = getCipherKey();
		} else {
			fallbackKey = null;
		}
	}

	/**
	 * Needs a key tree. The assertion allows a null password only when it is not used as the group
	 * pass, and the tree then gets null as its access key.
	 */
	public void setKey(Password newKey, boolean useAsGroupPass)
			throws ElementUndecryptableException, NullKeyElementException {
		assert newKey != null || !useAsGroupPass;
		keyTree.setAccessKey(getAdminReadKey(), useAsGroupPass ? newKey : null);
		getContext().setPasswordKey(newKey);
	}

	@Override
	public SafeFileName getName() {
		return name;
	}

	/**
	 * Returns the name's string, not the description field.
	 */
	public String getDescription() {
		return getName().getName();
	}

	@Override
	public void collectKeys(Set s) {
		if (getContext().hasPasswordKey()) {
			s.add(getKey());
		}
	}

	/**
	 * Rotates the tree's key using the admin entry; publicKey is replaced only if the group is
	 * already public, so a private group stays private.
	 */
	public CipherKey refreshPublicKey()
			throws ElementUndecryptableException, NullKeyElementException {
		CipherKey ownerKeys = keyTree.rotateKey(getAdminReadKey());
		if (publicKey != null) {
			publicKey = ownerKeys;
		}
		return ownerKeys;
	}

	/**
	 * Puts the element into a group with a tree built from the record, then prunes the record's
	 * clearances.
	 */
	public void reinitialize(Group2 groupElement, ElementBranch spool)
			throws ElementUndecryptableException, NullKeyElementException {
		keyTree = new GroupCryptree(this, groupElement, spool);
		recordClearances(this, groupElement.getGroupInfo());
	}

	// keeps only the clearances that still have entries and reports them
	private void recordClearances(GroupElement2 elem, GroupClearances clearances) {
		// errorCount totals the entries over all clearances. Example: clearances with 0, 2 and 1
		// entries give errorCount 3, two refs kept and errors ", k2, k3", while the message states
		// 3 clearances. When every count is 0, groupClearances is left as it was and nothing is
		// reported.
		if (clearances == null) {
			return;
		}
		int errorCount = 0;
		String errors = "";
		Collection keys = clearances.collectItems();
		GroupClearances newClearances = new GroupClearances(null);
		for (Iterator it = keys.iterator(); it.hasNext();) {
			ClearanceElement clearanceElement = (ClearanceElement) it.next();
			errorCount += clearanceElement.getEntries().size();
			if (clearanceElement.getEntries().size() > 0) {
				newClearances.addAccess(clearanceElement.createRef(), false);
				errors += ", " + clearanceElement.getElementKey();
			}
		}
		if (errorCount > 0) {
			groupClearances = newClearances;
			String title = "KeyChain: " + elem.getName();
			String msg = elem.getName() + " has "
					+ clearances.collectItems().size()
					+ " group clearances from " + errors + "\n";
			try {
				// The admin line is added only when a user is logged in; otherwise the report goes
				// without it.
				msg += "Admin: " + AppContext.getSession().getUser().getName();
			} catch (NotLoggedInException e) {
			}
			new ErrorReporter().reportError(title, msg);
		}
	}

	/**
	 * A member's link to the group (his clearance for it, ElementLink) joins the group's clearances,
	 * through which the other members open it (checkAdminClearances registers them).
	 */
	public void addClearance(ElementKeyReference link) {
		// The first link creates the clearances; later links are added to them.
		if (groupClearances == null) {
			groupClearances = new GroupClearances(link);
		} else {
			groupClearances.addAccess(link, false);
		}
	}

	public void removeElement(ElementKey key) {
		throw new RuntimeException();
	}

	public boolean isBlocked(ElementKey key) {
		throw new RuntimeException();
	}

	/**
	 * Does nothing before the application is initialized or when the element is not in a group.
	 * For an admin holder whose stored password no longer matches the tree, a decrypt transaction
	 * is submitted. Clearances are registered for any holder found. An ElementException ends the
	 * check without registering.
	 */
	public void checkAdminClearances() {
		if (!AppContext.isInitialized()) {
			return;
		}
		if (!isInGroup())
			return;
		try {
			GroupMember owner = getKeyHolder();
			if (owner != null) {
				if (owner.isAdmin()) {
					Password password = getContext().getPasswordKey();
					if (password != null && !keyTree.isAccessCurrent(password)) {
						new ElementDecryptTransaction(this).submit();
					}
				}
				if (groupClearances != null) {
					AppContext.getSession().getListeners().register(groupClearances);
				}
			}
		} catch (ElementException e) {
		}
	}

	public GroupCryptree getKeyTree() {
		return keyTree;
	}

	/**
	 * Without own keys, the key ring is unlocked with the key holder's key version first; the
	 * result is always the ring's subfolder key.
	 */
	public CipherKey getReadKey()
			throws ElementUndecryptableException, NullKeyElementException {
		if (!hasOwnKeys()) {
			try {
				CipherKey certificate = getKeyHolder().getKeyVersion();
				assert certificate != null : getKey();
				getContext().unlockWithPowerKey(this, certificate);
			} catch (InvalidKeyButAlreadyUnlockedException e) {
				throw new ElementUndecryptableException(this, e);
			}
		}
		return getContext().getSubfolderKey();
	}

	public String getDescriptionText() {
		return description;
	}

	public void setDescription(String description4) {
		description = description4;
	}

	/**
	 * The path is ignored; only the presence of a password key decides.
	 */
	public boolean filter(NamePath path) {
		return getContext().hasPasswordKey();
	}

	@Override
	public Collection collectKeys(HashSet usedKeys) {
		if (isPublic()) {
			usedKeys.clear();
			usedKeys.add(ElementKey.WORLD);
		} else {
			usedKeys.add(getKey());
		}
		return null;
	}

	@Override
	public boolean isAccessible(boolean requireWritable) {
		try {
			// getKeyHolder throws NotLoggedInException undeclared; this lets it be caught
			if (false) {
				throw (NotLoggedInException) null;
			}
			if (!isPublic() && getKeyHolder() == null) {
				return false;
			}
			return super.isAccessible(requireWritable);
		} catch (NotLoggedInException e) {
			return false;
		} catch (ElementException e) {
			return false;
		}
	}

	@Override
	public boolean isPublic() {
		if (publicKey != null) {
			return true;
		}
		return false;
	}

	public boolean isPrivate() {
		if (publicKey == null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isPublicRoot() {
		return isPublic();
	}

	@Override
	public boolean canWrite(boolean fallback) {
		return super.canWrite(fallback || fallbackKey != null);
	}

	/**
	 * A public group counts as having a fallback because publicKey opens it.
	 */
	public boolean hasFallback() {
		if (!isPublic() && fallbackKey == null) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isUnlocked() {
		if (isInGroup()) {
			return super.isUnlocked();
		} else {
			return loaded;
		}
	}

	/**
	 * An unlocked element is accepted synchronously; otherwise the stamp store loads it and the
	 * holder passes the result to the observer.
	 */
	public void loadInto(EntryStore store, ElementLoadListener observer) {
		if (isUnlocked()) {
			observer.onAccepted(this, false);
		} else {
			AppContext.getSession().getStampStore().requestLoad(getKey(),
					new ElementHolder2(this, observer));
		}
	}

	/**
	 * Drops public access but keeps the group openable through unlockPublic by making the current
	 * cipher key the fallback, then clears the tree's write access.
	 */
	public void makePrivate() {
		publicKey = null;
		fallbackKey = getCipherKey();
		keyTree.setWriteAccess(null, false);
	}

	public void clearLoaded() {
		loaded = false;
	}

	@Override
	public boolean isShared() {
		return getContext().hasPasswordKey();
	}

	/**
	 * In a group, the records are listed with the read key after unlocking. Outside a group, the
	 * admin Group2 found by key and member key lists its keys.
	 */
	public Collection getElements()
			throws ElementUndecryptableException, NullKeyElementException {
		if (isInGroup()) {
			unlock();
			return keyTree.listRecords(getReadKey(), getEntryStore());
		} else {
			Group2 admin = (Group2) getEntryStore().getByKeys(getKey(),
					getMemberKey());
			return admin.listAllKeys();
		}
	}

	@Override
	public FolderNode getRoot() {
		// A private group has no root and returns null.
		if (isPublic()) {
			return this;
		}
		return null;
	}

	public ElementKey getMemberKey() {
		return memberKey;
	}

	public ElementKey getParentKey() {
		return parentKey;
	}

	@Override
	protected ElementKey[] collectKeyPath(EntryStore parent, int i) {
		return getAncestorKeys(i);
	}

	@Override
	public ElementKey[] getAncestorKeys(int i) {
		ElementKey[] keys = new ElementKey[i];
		keys[0] = getKey();
		return keys;
	}

	@Override
	public NamePath getPathFor(EntryStore store) {
		return new NamePath(getName());
	}

	@Override
	public NamePath getPathWithFlag(boolean includeSelf) {
		return getPath();
	}

	@Override
	public NamePath getDefaultPath() {
		return getPath();
	}

	@Override
	public void addPathTo(PathVisitor visitor) {
		// getPathFor ignores the store, so passing null is fine.
		visitor.onSuccess(getPathFor((EntryStore) null));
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
	public void setName(FileName fileName) {
		name = SafeFileName.fromFileName(fileName);
	}

	public KeyKey getKeyKey() {
		// This pair finds the admin Group2 entry and, outside a group, the pending key entries.
		return new KeyKey(getKeyOfElement(), getMemberKey());
	}

	@Override
	public void updateFromRecord(Element2 element) throws ElementUndecryptableException {
		if (element.hasOwnKeys()) {
			try {
				getContext().applyPowerKey(this,
						((GroupElement2) element).getContext().getWriteKey());
			} catch (InvalidKeyButAlreadyUnlockedException e) {
				assert isReadable();
			}
		} else {
			unlockWith(element.getCipherKey());
		}
	}

	@Override
	public void unlock() {
		try {
			if (!isReadable()) {
				unlockPublic();
			}
		} catch (ElementUndecryptableException e) {
			super.unlock();
		}
	}

	@Override
	public void unlockIn(EntryStore parent) {
		try {
			if (!isReadable()) {
				unlockPublic();
			}
		} catch (ElementUndecryptableException e) {
			FolderElement grp = findShareGroup(parent);
			ElementHolder3 holder = new ElementHolder3(getFullKey());
			fetchMember(parent, grp, holder);
			holder.getElement();
		}
	}

	@Override
	public void accept(ElementObserver observer) {
		try {
			unlockPublic();
			observer.onElementProcessed(this);
		} catch (ElementUndecryptableException e) {
			try {
				// fetchMember throws NotLoggedInException undeclared; this lets it be caught
				if (false) {
					throw (NotLoggedInException) null;
				}
				fetchMember(getEntryStore(), getShareGroup(), observer);
			} catch (NotLoggedInException e1) {
				observer.onElementFailed(e);
			}
		}
	}

	@Override
	@SneakyThrows
	public void unlockFrom(Element2 element) {
		assert !isReadable();
		try {
			unlockPublic();
		} catch (ElementUndecryptableException e) {
			try {
				// fetchMember throws ElementException undeclared; this lets it be caught
				if (false) {
					throw (ElementException) null;
				}
				FolderElement grp = (FolderElement) element;
				ElementHolder3 holder = new ElementHolder3(getFullKey());
				fetchMember(getEntryStore(), grp, holder);
				holder.getElement();
			} catch (ElementException e1) {
				throw new ElementUndecryptableException(this, e1);
			}
		}
	}

	public void fetchMember(EntryStore entrys, FolderElement grp,
			ElementObserver h3) {
		// In a group, the member's access entry in grp is used, and its entry is registered under
		// (own key, member key) for a handler that later reports to the observer. A missing entry
		// fails at once. Outside a group, the pending entry is used instead.
		if (isInGroup()) {
			ElementReference member = grp.getAccessEntry(getKey());
			if (member == null) {
				h3.onElementFailed(new ElementUndecryptableException(
						LocalizedMessages.getString("Error.GroupElement.NoMember"),
						this));
			} else {
				KeyKey entryKey = new KeyKey(getKey(), member.getElementKey());
				entrys.setEntry(null, entryKey,
						new UndecryptableElementHandler(this, grp, member, h3));
			}
		} else {
			fetchFromGroup(grp, h3);
		}
	}

	private void fetchFromGroup(FolderElement groupE,
			ElementObserver h3) {
		// The handler is registered under getKeyKey, so the admin Group2 keyed by the member key
		// is the one fetched.
		GroupMemberKey keyEntry = groupE
				.findPendingEntry(getKey());
		if (keyEntry == null) {
			h3.onElementFailed(new ElementUndecryptableException(
					LocalizedMessages.getString("Error.GroupElement.NoMember"), this));
		} else {
			getEntryStore().setEntry(
					keyEntry,
					getKeyKey(),
					new UndecryptableElementHandler2(this, h3, keyEntry));
		}
	}

	/**
	 * Limits the assertion report in unlockWith to once per instance; it is not saved.
	 */
	boolean assertionLogged = false;

	public void unlockWith(GroupMember keyEntry) throws ElementUndecryptableException {
		// Having own keys already means nothing needs to be unlocked.
		if (hasOwnKeys()) {
			return;
		}
		try {
			assert keyEntry.isReadable();
			assert keyEntry.getKeyVersion() != null
					: getKey() + ", " + keyEntry.getKey() + ", "
							+ keyEntry.getCipherKey();
			getContext().unlockWithPowerKey(this, keyEntry.getKeyVersion());
		} catch (InvalidKeyButAlreadyUnlockedException e) {
			// If own keys were set despite the invalid-key signal, the element counts as unlocked.
			if (hasOwnKeys()) {
				return;
			}
			throw new ElementUndecryptableException(this, e);
		} catch (AssertionError e) {
			if (!assertionLogged) {
				(new ErrorReporter()).reportError("Group access",
						ExceptionFormatter.buildReport(e));
				assertionLogged = true;
			}
			// logged already, treat as undecryptable
			throw new ElementUndecryptableException(this);
		}
	}

	@Override
	public byte[] getSignature() {
		return new byte[] { 0x0f, 0x12, 0x1b };
	}

	@Override
	public void unlockPublic() throws ElementUndecryptableException {
		if (isPublic()) {
			try {
				getContext().unlockWithPowerKey(this, publicKey);
			} catch (InvalidKeyButAlreadyUnlockedException e) {
				assert isReadable();
			}
		} else {
			if (fallbackKey == null) {
				throw new ElementUndecryptableException(this);
			}
			unlockWith(fallbackKey);
		}
	}

	@Override
	public PlainElementHandler createKeySharer() {
		assert publicKey == null;
		assert !isPublic();
		return new PlainElementHandler(this, getContext());
	}

	@Override
	public CipherKey buildKey(Transaction2 key) {
		CipherKey cipherKey = super.buildKey(key);
		if (fallbackKey != null) {
			fallbackKey = cipherKey;
		}
		return cipherKey;
	}

	@Override
	public void applyKeyFrom(EntryStore store) throws CryptreeException,
			ElementUndecryptableException, MultipleElementException,
			NullKeyElementException {
		FolderNode entry = (FolderNode) store
				.getEntryByKey(getKeyKey());
		CipherKey writekey;
		if (isInGroup() && getKeyHolder().isAdmin()) {
			keyTree.distributeKeys(store, getContext().getPasswordKey(),
					getAdminReadKey(), getReadKey());
		}
		writekey = isInGroup() ? getKeyHolder().getKeyVersion()
				: ((Group2) store.getEntryByKey(getKeyKey()))
						.getCurrentKeyEntry().getKeyVersion();

		ensureUsersNotPublic(store, entry.getCipherKey(), new FixedKeyNode(writekey));
	}

	@Override
	public void refreshFromEntries(EntryStore store) throws CryptreeException,
			ElementUndecryptableException, MultipleElementException,
			NullKeyElementException {
		unlockIn(store);
		if (isInGroup() && getKeyHolder().isAdmin()) {
			keyTree.distributeKeys(store, getContext().getPasswordKey(),
					getAdminReadKey(), getReadKey());
		}
		FolderNode group = (FolderNode) store.findEntry(null,
				getKeyKey(), true);
		CipherKey ownTeamKey = isInGroup() ? getKeyHolder().getKeyVersion()
				: ((Group2) store.getEntryByKey(getKeyKey()))
						.getCurrentKeyEntry().getKeyVersion();
		setAccessKeys(store, group.getCipherKey(), new FixedKeyNode(ownTeamKey));
	}

	private Group2 getAdminElement() {
		return (Group2) getEntryStore().getEntry((Attachment) null, getKeyKey());
	}

	public ElementReader createReader() {
		throw new NotPossibleException();
	}

	/**
	 * Private groups report 0; only public roots count their files.
	 */
	public long getSize(EntryStore store) {
		return isPublicRoot() ? getDataSize() : 0;
	}

	/**
	 * The bytes of the files the group holds at its root (its type-18 children, as FolderSummary
	 * opens a folder's files); files that cannot be opened are not counted.
	 */
	public long getDataSize() {
		ArrayList files;
		try {
			// openElements throws MultipleElementException undeclared; this lets it be caught
			if (false) {
				throw (MultipleElementException) null;
			}
			// On a MultipleElementException the partial list is kept, so the files that did open
			// are still summed, e.g. 10 and 25 bytes give 35.
			files = getKeySet().openElements(getEntryStore(), this, getOwnerKey(), (byte) 18);
		} catch (MultipleElementException e) {
			files = e.getResult();
		}
		long size = 0;
		for (Iterator i = files.iterator(); i.hasNext();) {
			size += ((FileElement) i.next()).getSize();
		}
		return size;
	}

	/**
	 * Preference order is publicKey, then the fallback key; the given key is used only when there
	 * is neither.
	 */
	public void replaceKey(CipherKey intersect)
			throws ElementUndecryptableException {
		try {
			if (isPublic()) {
				getContext().unlockWithPowerKey(this, publicKey);
			} else if (fallbackKey == null) {
				unlockWith(intersect);
			} else {
				unlockWith(fallbackKey);
			}
		} catch (InvalidKeyButAlreadyUnlockedException e) {
			assert isReadable();
		}
	}

	@Override
	public ArrayList getKeyList() {
		ArrayList keys = new ArrayList();
		if (isInGroup()) {
			try {
				// getShareGroup throws NotLoggedInException undeclared; this lets it be caught
				if (false) {
					throw (NotLoggedInException) null;
				}
				ElementReference access = getShareGroup().getAccessEntry(getKey());
				if (access != null) {
					keys.add(access.getElementKey());
				}
			} catch (NotLoggedInException e) {
			}
		} else {
			keys.add(getMemberKey());
		}
		return keys;
	}

	public boolean isInGroup() {
		return keyTree != null;
	}

	@Override
	protected ElementKeyedRecord decryptIn(EntryStore store)
			throws ElementUndecryptableException, NullKeyElementException,
			WrappedException {
		if (isInGroup()) {
			return new ExtendedRecord(getKeyHolder().getKeyBundle());
		}
		if (!isInGroup()
				&& getShareGroup().findPendingEntry(getKey()) != null) {
			return new ExtendedRecord(getKeyHolder().getKeyBundle());
		}
		return recoverRecord((WrappedException) null);
	}

	/**
	 * A group is no child: its scope is the one its key holder has in it (getWriteScope), which
	 * the transactions check and the group's elements take on.
	 */
	@Override
	public EWriteAccessScope getWriteAccessScope() {
		return getWriteScope();
	}

	@Override
	public EWriteAccessScope getWriteScope() {
		try {
			if (isInGroup()) {
				return getKeyHolder().getWriteScope(getKey());
			}
			if (!isInGroup()
					&& getShareGroup().findPendingEntry(getKey()) != null) {
				return getKeyHolder().getWriteScope(getKey());
			}
		} catch (ElementException e) {
		}
		return EWriteAccessScope.NONE;
	}

	/**
	 * Needs a key tree; true when it accepts the stored password key.
	 */
	public boolean hasAdminKey() {
		return getKeyTree().canAccess(getContext().getPasswordKey());
	}

	@Override
	public boolean isShareable() {
		return false;
	}

	@Override
	public void collectMemberKeys(Set keys) {
		collectShareKeys(keys);
	}

	@Override
	public void collectShareKeys(Set keys) {
		keys.add(getFullKey());
	}

	public ElementKey getKeyOfElement() {
		return getKey();
	}

	@Override
	public ElementStore getOwner() {
		return this;
	}

	public ElementKey getSystemKey() {
		return AppContext.getRootKey();
	}

	public ElementKey getAdminKey() {
		return AppContext.getIdentity().getUserKey();
	}

	@Override
	protected Attachment getDelegate() {
		return null;
	}

	// need to clone keytree:
	@Override
	public GroupElement2 clone() {
		// Without the tree copy, clone and original would share one GroupCryptree, and key changes
		// in one would show in the other.
		GroupElement2 clone = (GroupElement2) super.clone();
		if (keyTree != null) {
			clone.keyTree = keyTree.clone();
		}
		return clone;
	}

	/**
	 * The tree's root key entry, forced readable through getKeyFor and asserted to be an admin.
	 */
	public GroupMember getAdminReadKey()
			throws ElementUndecryptableException, NullKeyElementException {
		ElementKey adminKey = keyTree.getRootKey();
		GroupMember owner = getKeyFor(adminKey, true);
		assert owner.isAdmin() && owner.isReadable();
		return owner;
	}

	/**
	 * With enforceWritable, an unreadable entry is first refreshed by the tree. If that fails, the
	 * key holder shares its key with it, flagged when the key is the tree's writer key. Without it
	 * the entry may come back unreadable.
	 */
	public GroupMember getKeyFor(ElementKey key, boolean enforceWritable)
			throws ElementUndecryptableException, NullKeyElementException {
		GroupMember entry = keyTree.getEntry(key);
		if (enforceWritable) {
			if (!entry.isReadable()) {
				if (!keyTree.refreshWriteKey(entry)) {
					GroupMember writableEntry = getKeyHolder();
					assert writableEntry.isReadable();
					writableEntry.shareKeyWith(entry,
							key.equals(keyTree.getWriterKey()));
				}
			}
			assert entry.isReadable();
			return entry;
		} else {
			return entry;
		}
	}

	/**
	 * The entry for the tree's writer key.
	 */
	public GroupMember getActiveKey(boolean fetch)
			throws ElementUndecryptableException, NullKeyElementException {
		return getKeyFor(keyTree.getWriterKey(), fetch);
	}

	/**
	 * One-shot flags per instance, so each admin warning or access transaction is submitted at
	 * most once per object.
	 */
	private boolean fallbackAdminWarned = false;
	private boolean groupAdminWarned = false;

	/**
	 * Without an access entry in the share group, the tree's writable entry for the password key
	 * is used, and an unreadable entry or a KeyVersionException counts as no membership. With one,
	 * the member element is loaded by key pair and its tree entry rekeyed if unreadable. Outside a
	 * group, the admin Group2's current key entry is returned.
	 */
	public GroupMember getKeyHolder()
			throws ElementUndecryptableException, NullKeyElementException {
		if (isInGroup()) {
			FolderElement grp = getShareGroup();
			ElementReference accessEntry = grp.getAccessEntry(getKey());
			if (accessEntry == null) {
				try {
					GroupMember key = keyTree.getWritableEntry(getContext()
							.getPasswordKey());
					if (!key.isReadable()) {
						throw new ElementUndecryptableException(
								LocalizedMessages.getString("Error.GroupElement.NoMember"), this);
					}
					return key;
				} catch (KeyVersionException e) {
					throw (ElementUndecryptableException) new ElementUndecryptableException(
							LocalizedMessages.getString("Error.GroupElement.NoMember"), this)
							.initCause(e);
				}
			} else {
				KeyedElement key = (KeyedElement) getEntryStore().getByKeysWithContext(
						null, getKey(), accessEntry.getElementKey());
				GroupMember result = keyTree.getEntry(key.getElementKey());
				if (!result.isReadable()) {
					result.rekeyFrom(grp, accessEntry, key);
				}
				// The first time an admin holder is seen, a warning goes out if the tree cannot
				// write, and a key list node unless flag bit 64 is set.
				if (!groupAdminWarned && result.isAdmin()) {
					if (!keyTree.canWrite()) {
						new AdminWarning(this).submit();
					}
					if (!Utils.hasFlags(getFlags(), (byte) 64)) {
						new ElementKeyListNode(this).submit();
					}
					groupAdminWarned = true;
				}
				assert result.isReadable() : getKey();
				return result;
			}
		} else {
			Group2 keyChain = getAdminElement();
			GroupMember keyHolder = keyChain.getCurrentKeyEntry();
			if (keyHolder.isAdmin() && !fallbackAdminWarned) {
				fallbackAdminWarned = true;
				new ElementAccessTransaction(this).submit();
			}
			assert keyHolder.isReadable() : getKey();
			return keyHolder;
		}
	}

	public CipherKey getPublicKeyFor(ElementKey key)
			throws ElementUndecryptableException, NullKeyElementException {
		try {
			// The entry's certificate is keyed with the read key; a KeyVersionException becomes
			// unchecked.
			return keyTree.getEntry(key).getCertificate().keyFor(getReadKey());
		} catch (KeyVersionException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	@Override
	public KeyBundle findLinkAccess()
			throws ElementUndecryptableException, NullKeyElementException {
		try {
			return getKeyHolder().getKeyBundle();
		} catch (ElementUndecryptableException e) {
			return getActiveKey(true).getKeyBundle();
		}
	}

	@Override
	public byte getTypeCode() {
		return 6;
	}

	@Override
	public short getType() {
		return 5;
	}

	/**
	 * The argument is ignored; any element counts as public exactly when the group is.
	 */
	public boolean hasPublicElement(ElementKey element) {
		return isPublic();
	}

	// each field: encoded length, int id, then the value
	@Override
	public int readBody(ByteBuffer buf) {
		// The count byte is signed, so up to 127 fields are read, and a negative count reads none.
		// The ids must match those written by parseExtra.
		int handled = super.readBody(buf);
		for (byte i = buf.get(); i > 0; i--) {
			int entryLength = BinaryCodec.readEncodedShort(buf);
			int id = buf.getInt();
			int startPos = buf.position();
			switch (id) {
			case -1423461020:
				keyTree = (GroupCryptree) GeneralSerializer.INSTANCE
						.getLanladexSerializer().deserialize(buf);
				break;
			case 1606351021:
				publicKey = CipherKey.deserialize(buf);
				break;
			case 1976159546:
				memberKey = ElementKey.createFromData(buf);
				break;
			case 2019558773:
				fallbackKey = CipherKey.deserialize(buf);
				break;
			case -2077292496:
				parentKey = ElementKey.createFromData(buf);
				break;
			case 474901410:
				groupClearances = (GroupClearances) GeneralSerializer.INSTANCE
						.getLanladexSerializer().deserialize(buf);
				break;
			case 3373707:
				name = SafeFileName.fromBuffer(buf);
				break;
			case -485371922:
				description = BinaryCodec.readUtf16String(buf);
				break;
			default:
				// Unknown ids go to addEntry, so fields this class does not know are kept.
				addEntry(buf, entryLength, id, handled);
			}
			// Checked after every field, known or not, against the announced length.
			checkReadLength(buf, startPos, entryLength, id);
		}
		// Counts this class's level on top of super, as parseExtra does with version + 1.
		return handled + 1;
	}

	@Override
	public int parseExtra(ByteBuffer buffer, ByteBuffer readOnly) {
		int version = super.parseExtra(buffer, readOnly);
		byte attrCount = 0;
		byte readEntries = 0;
		// The count slots are reserved first because the counts are only known after all fields
		// are written.
		int entryCountOffset = reserveByte(buffer);
		int readCountOffset = reserveFieldCount(readOnly);
		if (keyTree != null) {
			attrCount++;
			int atLength = reserveLength(buffer, -1423461020);
			keyTree.toBytes(buffer);
			patchLength(buffer, atLength);
		}
		if (parentKey != null) {
			attrCount++;
			int atLength = reserveLength(buffer, -2077292496);
			parentKey.toBytes(buffer);
			patchLength(buffer, atLength);
		}
		if (description != null) {
			readEntries++;
			int atLength = reserveLength(readOnly, -485371922);
			BinaryCodec.writeUtf16String(description, readOnly);
			patchLength(readOnly, atLength);
		}
		if (memberKey != null) {
			attrCount++;
			int atLength = reserveLength(buffer, 1976159546);
			memberKey.toBytes(buffer);
			patchLength(buffer, atLength);
		}
		if (groupClearances != null) {
			attrCount++;
			int atLength = reserveLength(buffer, 474901410);
			groupClearances.toBytes(buffer);
			patchLength(buffer, atLength);
		}
		if (name != null) {
			attrCount++;
			int atLength = reserveLength(buffer, 3373707);
			name.toBytes(buffer);
			patchLength(buffer, atLength);
		}
		if (fallbackKey != null) {
			attrCount++;
			int atLength = reserveLength(buffer, 2019558773);
			fallbackKey.toBytes(buffer);
			patchLength(buffer, atLength);
		}
		if (publicKey != null) {
			attrCount++;
			int atLength = reserveLength(buffer, 1606351021);
			publicKey.toBytes(buffer);
			patchLength(buffer, atLength);
		}
		writeEntries(buffer, attrCount, entryCountOffset, version);
		writeField(readOnly, readEntries, readCountOffset, version);
		return version + 1;
	}
}
