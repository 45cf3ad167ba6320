/*
 * Abstract base for stored elements that adds three serialized fields to VersionedElement: the
 * group key, the key of the element this one belongs to, and an access list. getKeyKey pairs the
 * owner key with that element key and resolveIn looks it up in an EntryStore, so getParent,
 * isPublic, collectKeys, getContext and getWriteAccessScope all delegate up that chain. Locked
 * elements are opened by unlocking with a cipher key taken from a parent or another copy:
 * tryUnlock reports failure as ElementUndecryptableException, and unlockQuietly rethrows it
 * unchecked. readBody and parseExtra read and write the three fields as tagged, length-prefixed
 * records after the superclass data.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.compiler.serialization.InvalidKeyButAlreadyUnlockedException;
import com.lanladex.common.compiler.serialization.UnlockFailedException;
import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.CryptreeException;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.MultipleElementException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Set;
import com.lanladex.domain.meta.exception.ElementException;

public abstract class Element2 extends VersionedElement implements Attachment {
	/**
	 * Key of the element this one belongs to; copyFrom sets it to the source element's own key,
	 * and getKeyKey resolves it as the parent.
	 */
	private ElementKey elementId;
	private ElementKey groupKey;
	private ElementAccess accessList;

	public KeyKey getFullKey() {
		// Pairs the group key with this element's own key; needs groupKey set, which the
		// no-argument constructor leaves null until readBody or copyFrom.
		assert groupKey != null : elementId + ", " + getKey();
		return new KeyKey(groupKey, getKey());
	}

	public KeyKey getKeyKey() {
		ElementKey key = getElementKey();
		if (key == null) {
			return null;
		}
		return new KeyKey(getOwnerKey(), key);
	}

	@Override
	public Element2 resolveLatest() {
		return (Element2) super.resolveLatest();
	}

	/**
	 * The latest version of this element, declaring the ElementDeletedException that
	 * resolveLatest throws for a deleted element.
	 */
	public Element2 reload() throws ElementDeletedException {
		return resolveLatest();
	}

	public final byte getElementType() {
		return getKey().getElementType();
	}

	public Element2 getParent() {
		return resolveIn(getEntryStore());
	}

	public Element2 resolveIn(EntryStore store) {
		return store.getEntryByKey(getKeyKey());
	}

	protected ElementKey[] getAncestorKeys(int length) {
		// The parent is asked with a length one further from the end; each level then writes its
		// own key at keys.length - length, so the caller with length 1 fills the last slot and its
		// ancestors fill earlier ones.
		ElementKey[] keys = getParent().getAncestorKeys(length + 1);
		keys[keys.length - length] = getKey();
		return keys;
	}

	public ElementKey[] getKeyPath(EntryStore tree) {
		return collectKeyPath(tree, 1);
	}

	protected ElementKey[] collectKeyPath(EntryStore tree, int length) {
		// Same fill order as getAncestorKeys, but each level's parent is looked up in the given
		// tree instead of in the element's own store.
		ElementKey[] keys = tree.getEntryByKey(getKeyKey()).collectKeyPath(tree, length + 1);
		keys[keys.length - length] = getKey();
		return keys;
	}

	/**
	 * Traverses this element and returns the element collected by the future.
	 */
	public Element2 readElement(final boolean abortOnError) {
		SynchronousElementFuture future = new SynchronousElementFuture(abortOnError);
		traverse(getEntryStore(), future, abortOnError);
		return future.getElement();
	}

	/**
	 * Traverse this element with the given callback.
	 */
	public final void traverse(EntryStore treeContext, final ElementObserver callback, boolean abortOnError) {
		treeContext.setEntry(getDelegate(), getKeyKey(), new ForwardingListener3(this, callback, abortOnError));
	}

	protected Attachment getDelegate() {
		return null;
	}

	public ArrayList getSubElements() {
		return null;
	}

	/**
	 * The event announcing a change of this element; null when such a change is not announced,
	 * which the event manager ignores.
	 */
	public ElementEvent createEvent() {
		return null;
	}

	public void ensureUsersNotPublic(EntryStore currentElement, CipherKey cryptoKeyFromGroup, CryptoNode parent1) throws CryptreeException,
	 MultipleElementException {
		// Both checks must pass: the element has to be readable and must hold exactly the cipher
		// key passed down from its parent.
		if (!canDecrypt()) {
			throw new CryptreeException("Element " + this + " is not readable");
		}
		if (!cryptoKeyFromGroup.equals(getCipherKey())) {
			throw new CryptreeException("Element " + this + " has not the same cryptokey as its parent");
		}
	}

	/** The same check when the element is removed from its parent. */
	public void ensureUsersNotPublicOnRemoval(EntryStore store, CipherKey parentKey, CryptoNode parent) throws CryptreeException,
	 MultipleElementException {
		ensureUsersNotPublic(store, parentKey, parent);
	}

	public void setAccessKeys(EntryStore currentElement, CipherKey cryptoKeyFromEncryption, CryptoNode parent1) throws CryptreeException,
	 MultipleElementException {
		ensureUsersNotPublic(currentElement, cryptoKeyFromEncryption, parent1);
	}

	public boolean canLink(EntryStore store) {
		return false;
	}

	public void onEvent(Transaction2 transaction) {
	}

	public ElementKey findKey(EntryStore elementStore, Set keysFound, Set keysFailed) {
		return null;
	}

	public void updateKey(CipherKey oldKey, CipherKey newKey) {
		// Re-unlocks with oldKey; an element that is already unlocked is left as it is by
		// unlockQuietly.
		assert canDecrypt();
		unlockQuietly(oldKey);
	}

	public void reset() {
	}

	public boolean isPublic() {
		return getParent().isPublic();
	}

	public void collectKeys(Set childKeys) {
		getParent().collectKeys(childKeys);
	}

	/**
	 * Adds the full keys of those who read this element and so get its new stamps: here its owner.
	 */
	public void collectDependentKeys(Set keys) throws ElementDeletedException {
		keys.add(new KeyKey(getOwnerKey()));
	}

	/**
	 * Find the owner of this element
	 */
	public ElementStore getOwner() {
		EntryStore session = getEntryStore();
		return (ElementStore) session.getEntryByKey(new KeyKey(getGroupKey()));
	}

	/**
	 * Try to find owner.
	 */
	public ElementStore findOwner() {
		EntryStore session = getEntryStore();
		// getOwner and findOwner look up the same group key; getOwner uses getEntryByKey, while
		// findOwner calls getEntry with a null attachment.
		return (ElementStore) session.getEntry((Attachment) null, new KeyKey(getGroupKey()));
	}

	public FolderElement getShareGroup() {
		try {
			// Outside a logged-in session this throws NotLoggedInException; the catch rethrows it,
			// and anything else, unchanged through sneakyThrow, so callers see it without a
			// declaration.
			if (!AppContext.isInitialized()) {
				throw new NotLoggedInException();
			}
			return AppContext.getSession().getRootFolder();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public FolderElement findShareGroup(EntryStore entryStore) {
		return (FolderElement) entryStore.getEntryByKey(getShareGroup().getFullKey());
	}

	public EWriteAccessScope getWriteAccessScope() {
		return getParent().getWriteAccessScope();
	}

	public EWriteAccessScope getEffectiveScope() throws ElementException {
		EWriteAccessScope effectiveScope = getWriteAccessScope();
		// NONE on a readable element is reported as READER, while NONE on an unreadable one stays
		// NONE.
		if (effectiveScope == EWriteAccessScope.NONE && isReadable()) {
			return EWriteAccessScope.READER;
		} else {
			return effectiveScope;
		}
	}

	protected ElementKeyedRecord decryptIn(EntryStore store) throws ElementUndecryptableException, NullKeyElementException, WrappedException {
		// Delegates to the element resolved in the same store, so the call moves up the getKeyKey
		// chain.
		return resolveIn(store).decryptIn(store);
	}

	public ElementKeyedRecord decrypt(EntryStore elementStore) throws ElementUndecryptableException, NullKeyElementException, WrappedException {
		return decryptIn(elementStore);
	}

	@SuppressWarnings("unchecked")
	public ArrayList getKeyList() {
		ArrayList keyList = new ArrayList();
		keyList.add(getElementKey());
		return keyList;
	}

	/**
	 * Only the meta elements (BaseElement) are marked for re-encryption of their private keys.
	 */
	public boolean isDirtyPrivate(EntryStore store) {
		return false;
	}

	/**
	 * True when this element's cryptree node holds its own write key.
	 */
	public boolean hasOwnKeys() {
		return getContext() != null && getContext().getWriteKey() != null;
	}

	/**
	 * Takes the key of another, readable copy of this element, unless this one is readable
	 * already.
	 */
	public void updateFromRecord(Element2 other) throws ElementUndecryptableException {
		if (!isReadable()) {
			// Only an unreadable element takes the other copy's key; a wrong key surfaces as
			// ElementUndecryptableException from tryUnlock.
			tryUnlock(other.getCipherKey());
		}
	}

	public boolean canHaveChildren() {
		return isReadable();
	}

	public boolean canRead() {
		return isReadable();
	}

	public boolean isDecryptable(ElementKey key) {
		return isReadable();
	}

	public boolean canDecrypt() {
		return isReadable();
	}

	public void unlock() {
		unlockIn(getEntryStore());
	}

	/**
	 * Unlocks this element from its parent in the given store, unless it is
	 * already readable.
	 */
	public void unlockIn(EntryStore tree) {
		if (!isReadable()) {
			// copyAccessFrom asserts that the given element's key equals this element's element
			// key, that is, that it is the resolved parent.
			copyAccessFrom(resolveIn(tree));
		}
	}

	public void accept(ElementObserver transfer) {
		assert transfer != null;
		EntryStore element = getEntryStore();
		element.setEntry(null, getKeyKey(), new NotifyOnceListener(this, transfer));
	}

	public void copyAccessFrom(Element2 other) {
		assert other.getKey().equals(getElementKey()) : getElementKey() + ", " + getKey() + ", " + other.getKey();
		unlockQuietly(other.getCipherKey());
	}

	public void unlockFrom(Element2 other) throws ElementUndecryptableException {
		if (!isReadable()) {
			unlockQuietly(other.getCipherKey());
		}
	}

	public void decrypt(Element2 target) throws ElementUndecryptableException {
		// && binds tighter than ||, so the block runs when this element is decryptable and the
		// target is not, or whenever the target is unreadable. User and group targets then fail;
		// others copy this element's key, so the target must be this element's child.
		if (canDecrypt() && !target.canDecrypt() || !target.isReadable()) {

			if (target instanceof UserElement) {
				throw new ElementUndecryptableException(target);
			}

			if (target instanceof GroupElement2) {
				throw new ElementUndecryptableException(target);
			} else {
				target.copyAccessFrom(this);
			}
		}

		assert target.isReadable();
	}

	/**
	 * Try to decrypt, throw ElementUndecryptableException on failure.
	 */
	public void tryUnlock(CipherKey key) throws ElementUndecryptableException {
		try {
			// unlock does not declare these exceptions; this lets them be caught
			if (false) {
				throw (UnlockFailedException) null;
			}
			if (false) {
				throw (InvalidKeyButAlreadyUnlockedException) null;
			}
			unlock(key);
		} catch (UnlockFailedException e) {
			throw new ElementUndecryptableException(this, e);
		} catch (InvalidKeyButAlreadyUnlockedException e) {
			throw new ElementUndecryptableException(this, e);
		}
	}

	/**
	 * Like tryUnlock, but an already unlocked element is accepted silently, and a failed unlock is
	 * wrapped and rethrown through sneakyThrow without a checked declaration.
	 */
	public void unlockQuietly(CipherKey key) {
		try {
			try {
				// unlock does not declare these exceptions; this lets them be caught
				if (false) {
					throw (UnlockFailedException) null;
				}
				if (false) {
					throw (InvalidKeyButAlreadyUnlockedException) null;
				}
				unlock(key);
			} catch (UnlockFailedException e) {
				throw new ElementUndecryptableException(this, e);
			} catch (InvalidKeyButAlreadyUnlockedException e) {
				assert isReadable();
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public ElementKey getGroupKey() {
		return groupKey;
	}

	public ElementKey getElementKey() {
		// An element must not name itself as the one it belongs to.
		assert !getKey().equals(elementId);
		return elementId;
	}

	/**
	 * The key of the element this one belongs to, the one it resolves as its parent.
	 */
	public ElementKey id() {
		return getElementKey();
	}

	public ElementKey getOwnerKey() {
		return getGroupKey();
	}

	/**
	 * The key the element's tree is looked up under; the owner's key unless a subclass roots it
	 * elsewhere.
	 */
	public ElementKey getRootKey() {
		return getOwnerKey();
	}

	public CryptoNode getContext() {
		return getParent().getContext();
	}

	public void setElementKey(ElementKey key) {
		this.elementId = key;
	}

	protected Element2(ElementKey groupKey, CipherKey cryptoKey, ElementKey signatureKey) {
		super(cryptoKey, signatureKey);
		this.groupKey = groupKey;

		assert groupKey.isGroupType() || groupKey.getElementType() == 11 || groupKey.getElementType() == 20;
	}

	protected Element2(Element2 elementType, byte signatureKey) {
		this(elementType, keyForTag(signatureKey));
	}

	protected Element2(Element2 elementType, ElementKey signatureKey) {
		this(elementType, elementType.getCipherKey(), signatureKey);
	}

	protected Element2(Element2 elementType, CipherKey cryptoKey, ElementKey signatureKey) {
		super(cryptoKey, signatureKey);
		// copyFrom takes the source's group key and makes the source this element's parent; it
		// asserts that the source is readable.
		copyFrom(elementType);
	}

	public void copyFrom(Element2 element) {
		assert element.isReadable();
		this.groupKey = element.getGroupKey();
		setElementKey(element.getKey());
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (super.equals(obj)) {
			final Element2 element = (Element2) obj;
			// Past super.equals, the cast assumes obj is an Element2, and the group key must then
			// match as well.
			return element.getGroupKey().equals(getGroupKey());
		}
		return false;
	}

	public Element2() {
	}

	@Override
	public int readBody(ByteBuffer in) {
		int initialPos = super.readBody(in);
		// After the superclass data comes one count byte, then that many records, each made of an
		// encoded length, an int tag and a body.
		final int extraSize = in.get();

		for (int i = 0; i < extraSize; i++) {
			final int fieldSize = BinaryCodec.readEncodedShort(in);
			final int fieldCode = in.getInt();

			final int startPos = in.position();
			switch (fieldCode) {
			case 2070308181:
				elementId = ElementKey.createFromData(in);
				break;

			case -1132128498:
				accessList = ElementAccess.readFrom(in);
				break;

			case 1663128236:
				groupKey = ElementKey.createFromData(in);
				break;

			default:
				// Tags other than the three handled here go to addEntry with their size and tag.
				addEntry(in, fieldSize, fieldCode, initialPos);
				break;
			}
			// Called after every record, whichever branch read it, with the record's start
			// position and declared size.
			checkReadLength(in, startPos, fieldSize, fieldCode);
		}

		return initialPos + 1;
	}

	@Override
	public int parseExtra(ByteBuffer data, ByteBuffer encryptable) {
		int nFields = super.parseExtra(data, encryptable);
		byte metaCount = 0;
		byte encryptableCount = 0;

		// Header slots are reserved before any record is written because the record count is known
		// only afterwards; writeEntries and writeField fill them in.
		int metaHeader = reserveByte(data);
		int encryptableHeader = reserveFieldCount(encryptable);

		if (accessList != null) {
			encryptableCount++;
			// Each record reserves its tag and length, writes its body, and then patchLength
			// back-fills the length; readBody dispatches on the tag, so record order does not
			// matter.
			int marker = reserveLength(data, -1132128498);
			accessList.toBytes(data);
			patchLength(data, marker);
		}

		if (groupKey != null) {
			encryptableCount++;
			int marker = reserveLength(data, 1663128236);
			groupKey.toBytes(data);
			patchLength(data, marker);
		}

		if (elementId != null) {
			encryptableCount++;
			int marker = reserveLength(data, 2070308181);
			elementId.toBytes(data);
			patchLength(data, marker);
		}

		// The count of records written to data goes to writeEntries; the encryptable buffer's
		// header gets metaCount, which stays zero.
		writeEntries(data, encryptableCount, metaHeader, nFields);

		writeField(encryptable, metaCount, encryptableHeader, nFields);
		return nFields + 1;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at call sites and the cast is erased, so the original
		// throwable propagates as is; the RuntimeException return type lets callers write throw
		// sneakyThrow(e).
		throw (T) thrown;
	}
}
