/*
 * Keeps a group's member entries keyed by element key, together with the root key, the current
 * writer key and two optional routes to the writer's cipher key: a plain writeKey and an accessKey
 * wrapped under a password cipher. Both constructors record every member's cipher key in the root
 * entry and point every member's invite key at the writer's cipher key. Writer changes and
 * activation go through applyWriter, which keeps invite keys, writeKey and accessKey following the
 * writer. readBody and writeBody store the five fields as tagged, length-checked sections.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.exception.CryptreeException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GroupCryptree extends SerializableMessage implements Cloneable {

	/**
	 * Maps each member's ElementKey to its GroupMember; rootKey and currentKey are looked up here
	 * and must be present.
	 */
	private HashMap entries;
	/**
	 * When set, unwrapping with a password's cipher yields the writer's cipher key; applyWriter
	 * rewraps it on a writer change.
	 */
	private WrappedKey accessKey;
	private ElementKey rootKey, currentKey;
	/**
	 * Writer's cipher key kept unwrapped while write access is allowed; null when it is not.
	 */
	private CipherKey writeKey;

	public GroupCryptree() {
	}

	/**
	 * Adopts an existing Group2's member map, with its owner key as writer and its admin key entry
	 * as root; the admin key must be current.
	 */
	public GroupCryptree(GroupElement2 group, Group2 updates, ElementBranch transaction)
			throws ElementUndecryptableException, NullKeyElementException {
		assert updates.isAdminKeyCurrent();

		this.currentKey = updates.getOwnerKey();
		this.rootKey = updates.getAdminKeyEntry().getKey();
		this.entries = updates.getMemberKeys();
		GroupMember root = (GroupMember) (this.entries.get(rootKey));
		CipherKey rootEntry = ((GroupMember) (this.entries
				.get(currentKey))).getCipherKey();
		// An open group keeps the writer's cipher key in writeKey and as the writer entry's plain
		// key.
		if (updates.isOpen()) {
			this.writeKey = rootEntry;
			((GroupMember) (this.entries.get(currentKey))).setPlainKey(rootEntry);
		}
		// Every member, the root included, is bound, gets the writer's cipher key as invite key
		// and has its cipher key recorded in the root.
		Iterator it = this.entries.values().iterator();
		while (it.hasNext()) {
			GroupMember entry = (GroupMember) (it.next());
			assert (entry.isReadable());
			entry.bind(group, transaction, false);
			entry.updateInviteKey(rootEntry);
			root.putElementKey(entry.getKey(), entry.getCipherKey());
		}
	}

	/**
	 * Builds root, Moderator and Member entries from groupKey, the owner pair and the admin and
	 * member generators, with the Member as writer. writeKey and accessKey stay null, so canAccess
	 * returns false until setWriteAccess or setAccessKey runs.
	 */
	public GroupCryptree(GroupElement2 group, CipherKey groupKey, KeyPairGeneratorThread admin,
			KeyPairGeneratorThread member, CipherPair owner, ElementBranch transaction)
			throws ElementUndecryptableException, NullKeyElementException, InterruptedException {

		this.entries = new HashMap();

		GroupMember root = new GroupMember(group, groupKey, null, owner);
		root.bind(group, transaction, true);

		GroupMember adminEntry = new GroupMember(group, "Moderator", admin,
				groupKey, null, EWriteAccessScope.GROUP_WRITER_INVITOR);

		adminEntry.bind(group, transaction, true);

		GroupMember memberEntry = new GroupMember(group, "Member", member,
				groupKey, null, EWriteAccessScope.GROUP_POSTER);

		memberEntry.bind(group, transaction, true);

		root.putElementKey(root.getKey(), root.getCipherKey());
		root.putElementKey(adminEntry.getKey(), adminEntry.getCipherKey());
		root.putElementKey(memberEntry.getKey(), memberEntry.getCipherKey());

		entries.put(root.getKey(), root);
		entries.put(memberEntry.getKey(), memberEntry);
		entries.put(adminEntry.getKey(), adminEntry);

		this.currentKey = memberEntry.getKey();
		this.rootKey = root.getKey();

		Iterator iter = entries.values().iterator();
		while (iter.hasNext()) {
			GroupMember entry = (GroupMember) iter.next();
			entry.updateInviteKey(memberEntry.getCipherKey());
		}
	}

	/**
	 * Unlocks each member with passwordBranch's key for it and verifies its certificate chain
	 * against smo, passwordBranch's element key and verificationMessages, rethrowing failures as
	 * CryptreeException. The key comparisons are asserts and run only when assertions are enabled.
	 */
	public void distributeKeys(EntryStore smo, Password password, GroupMember passwordBranch,
			CipherKey verificationMessages) throws CryptreeException {
		try {
			CipherKey rootEntry = passwordBranch.getInviteKey();
			Iterator iter = entries.values().iterator();
			while (iter.hasNext()) {
				GroupMember element = (GroupMember) iter.next();
				element.tryUnlock(passwordBranch.keyFor(element.getKey()));
				if (element.getInviteKey() != null)
					assert (element.getInviteKey().equals(rootEntry));
				if (element.getKey().equals(currentKey)) {
					assert (element.getCipherKey().equals(rootEntry));
					assert (writeKey == null || writeKey.equals(element.getCipherKey()));
					assert (accessKey == null || accessKey.unwrap(
							password.getCipher()).equals(element.getCipherKey()));
				}
				ElementChain chain = element.getCertificate();
				chain.verifyChain(smo, passwordBranch.getElementKey(),
						verificationMessages);
			}
		} catch (ElementUndecryptableException e) {
			throw new CryptreeException(e);
		} catch (KeyVersionException e) {
			throw new CryptreeException(e);
		}
	}

	public boolean canWrite() {
		return ((GroupMember) this.entries.get(this.currentKey)).getCertificate()
				.isActive();
	}

	/**
	 * Every member is unlocked with rootBranch's key for it and then given the next version key,
	 * which is returned.
	 */
	public CipherKey rotateKey(GroupMember rootBranch) {
		CipherKey rotateTo = rootBranch.getKeyVersion().nextVersionKey();
		Iterator iter = entries.values().iterator();
		while (iter.hasNext()) {
			GroupMember member = (GroupMember) iter.next();
			member.unlock(rootBranch.keyFor(member.getKey()));
			member.setKeys(null, rotateTo);
		}
		return rotateTo;
	}

	/**
	 * Rekeys each member's certificate chain from message to message2; a KeyVersionException stops
	 * the loop, leaving chains visited earlier already rekeyed.
	 */
	public void replaceKey(CipherKey message, CipherKey message2)
			throws KeyVersionException {
		Iterator iter = entries.values().iterator();
		while (iter.hasNext()) {
			GroupMember element = (GroupMember) iter.next();
			ElementChain chain = element.getCertificate();
			chain.rekey(message, message2);
		}
	}

	/**
	 * Returns false without changes when key is already the writer.
	 */
	public boolean setWriter(GroupMember passwordBranch, Password password,
			ElementKey key) {
		if (this.currentKey.equals(key)) {
			return false;
		} else {
			try {
				this.applyWriter(passwordBranch, password, key);
				return true;
			} catch (ElementUndecryptableException e) {
				throw new ApplicationRuntimeException(e);
			}
		}
	}

	/**
	 * currentKey is set first because getEntry(getWriterKey()) below must find the new writer.
	 * rootEntry, the new writer's key from passwordBranch, becomes every member's invite key, and
	 * locked members are unlocked on the way.
	 */
	private void applyWriter(GroupMember passwordBranch, Password password,
			ElementKey key) throws ElementUndecryptableException {
		this.currentKey = key;
		CipherKey rootEntry = passwordBranch.keyFor(key);
		GroupMember rootMember = getEntry(getWriterKey());
		rootMember.tryUnlock(rootEntry);
		Iterator it = this.entries.values().iterator();
		while (it.hasNext()) {
			GroupMember entry = (GroupMember) (it.next());
			if (!entry.isReadable()) {
				entry.tryUnlock(passwordBranch.keyFor(entry.getKey()));
			}
			entry.updateInviteKey(rootEntry);
		}
		// writeKey and accessKey are replaced only if already set, so an open or
		// password-protected group stays so; rewrapping needs a non-null password.
		if (this.writeKey != null) {
			this.writeKey = rootEntry;
		}
		if (this.accessKey != null) {
			this.accessKey = new WrappedKey(password.getCipher(), rootEntry);
		}
	}

	public ElementKey getRootKey() {
		return this.rootKey;
	}

	public ElementKey getWriterKey() {
		return this.currentKey;
	}

	/**
	 * Only says a route to the writer key exists; it does not test the password, which
	 * isAccessCurrent does.
	 */
	public boolean canAccess(Password password) {
		if (this.writeKey != null
				|| (this.accessKey != null && password != null)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unlocks a locked writer entry through writeKey first, else through accessKey when a password
	 * is given; with neither, the entry comes back still locked.
	 */
	public GroupMember getWritableEntry(Password password)
			throws KeyVersionException {
		GroupMember currentMember = this.getEntry(this
				.getWriterKey());
		if (!currentMember.isReadable()) {
			if (this.writeKey != null) {
				currentMember.unlock(this.writeKey);
			} else if (this.accessKey != null && password != null) {
				currentMember.unlock(this.accessKey.unwrap(password.getCipher()));
			}
		}
		return currentMember;
	}

	/**
	 * With no access key every password counts as current; otherwise the unwrapped key must equal
	 * the writer's cipher key, and a KeyVersionException counts as not current. A null password
	 * then throws NullPointerException.
	 */
	public boolean isAccessCurrent(Password password) {
		if (this.accessKey == null) {
			return true;
		} else {
			try {
				return (this.getEntry(this.getWriterKey())
						.getCipherKey().equals(accessKey.unwrap(password.getCipher())));
			} catch (KeyVersionException exc) {
				return false;
			}
		}
	}

	/**
	 * Unlocks oneBranch with writeKey only when writeKey is set and oneBranch is the writer entry,
	 * returning whether it did.
	 */
	public boolean refreshWriteKey(GroupMember oneBranch) {
		if (this.writeKey != null && oneBranch.getKey().equals(currentKey)) {
			try {
				oneBranch.tryUnlock(this.writeKey);
				return true;
			} catch (ElementUndecryptableException e) {
				throw new ApplicationRuntimeException(e);
			}
		}
		return false;
	}

	public GroupMember getEntry(ElementKey element) {
		return (GroupMember) entries.get(element);
	}

	/**
	 * Collects decrypted items from each member whose chain has a tail key, loading the
	 * KeyChainElement stored under the member's element key and that tail key. Result order
	 * follows HashMap iteration, which is unspecified.
	 */
	public Collection listRecords(CipherKey keys, EntryStore overlay) {
		ArrayList records = new ArrayList();

		for (Iterator i = entries.values().iterator(); i.hasNext();) {
			GroupMember m = (GroupMember) i.next();
			try {
				// getEntryByKey throws ElementException undeclared; this lets it be caught
				if (false) {
					throw (ElementException) null;
				}
				ElementChain chain = m.getCertificate();

				if (chain.getTailKey() != null) {
					CipherKey key = chain.keyFor(keys);
					KeyChainElement chainEntry = (KeyChainElement) overlay
							.getEntryByKey(new KeyKey(m.getElementKey(), chain.getTailKey()));

					records.addAll(chainEntry.decryptItems(key, 50));
				}
			} catch (KeyVersionException exc) {
				// A key version mismatch aborts the whole listing, unlike an unreadable entry.
				throw new ApplicationRuntimeException(exc);
			} catch (ElementException e) {
				// entries that cannot be read are skipped
			}
		}

		return records;

	}

	public Collection getEntries() {
		return entries.values();
	}

	/**
	 * Sorts a copy, so the caller may change the result without touching the tree.
	 */
	public Collection getSortedEntries() {
		ArrayList result = new ArrayList(getEntries());
		Collections.sort(result, new RankComparator(this));
		return result;
	}

	/**
	 * Member counts are kept only on active chains, so the tree counts when every chain is active.
	 */
	public boolean isCountable() {
		for (Iterator i = entries.values().iterator(); i.hasNext();) {
			if (!((GroupMember) i.next()).getCertificate().isActive()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when a member's chain holds items not yet active (its backward count).
	 */
	public boolean hasPending() {
		for (Iterator i = entries.values().iterator(); i.hasNext();) {
			if (((GroupMember) i.next()).getCertificate().backwardTotal() > 0) {
				return true;
			}
		}
		return false;
	}

	public boolean hasAccessKey() {
		if (this.accessKey != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A null password clears the access key and returns whether one existed. Otherwise the writer
	 * entry is unlocked with oneBranch's key before wrapping, so a wrong key throws and leaves
	 * accessKey unchanged; the result says whether the wrapped key changed.
	 */
	public boolean setAccessKey(GroupMember oneBranch, Password p) {
		if (p == null) {
			boolean wasSet = (accessKey != null);
			accessKey = null;
			return wasSet;
		} else {
			try {
				CipherKey s = oneBranch.keyFor(getWriterKey());
				getEntry(getWriterKey()).tryUnlock(s);

				WrappedKey old = accessKey;
				this.accessKey = new WrappedKey(p.getCipher(), s);
				return !this.accessKey.equals(old);
			} catch (ElementUndecryptableException e) {
				throw new ApplicationRuntimeException(e);
			}
		}
	}

	/**
	 * Allowing stores oneBranch's writer key as the entry's plain key and as writeKey, assigned
	 * last so a failed unlock leaves writeKey unchanged; disallowing only clears writeKey.
	 */
	public void setWriteAccess(GroupMember oneBranch, boolean allow) {
		if (allow) {
			try {
				CipherKey s = oneBranch.keyFor(getWriterKey());
				getEntry(getWriterKey()).setPlainKey(s);
				getEntry(getWriterKey()).tryUnlock(s);
				this.writeKey = s;
			} catch (ElementUndecryptableException e) {
				throw new ApplicationRuntimeException(e);
			}
		} else {
			this.writeKey = null;
		}
	}

	/**
	 * Unlocks the entry through the root if needed, activates it and records its cipher key in the
	 * root. For the writer, applyWriter then runs with the root as branch. Both entry and rootKey
	 * must be in the map.
	 */
	public GroupMember activateEntry(Password password, ElementKey entry) throws ElementUndecryptableException {
		GroupMember gmnt = (GroupMember) entries.get(entry);
		GroupMember pwm = (GroupMember) entries.get(rootKey);
		if (!gmnt.isReadable()) {
			gmnt.unlock(pwm.keyFor(gmnt.getKey()));
		}
		gmnt.activate();
		pwm.putElementKey(gmnt.getKey(), gmnt.getCipherKey());

		if (gmnt.getKey().equals(getWriterKey())) {
			applyWriter(pwm, password, gmnt.getKey());
		}

		return gmnt;
	}

	/**
	 * super.clone shares the key fields; only the member map is rebuilt, holding clones keyed by
	 * each member's getKey(), so member changes in the clone do not reach the original.
	 */
	public GroupCryptree clone() {
		try {
			GroupCryptree clone = (GroupCryptree) super.clone();
			clone.entries = new HashMap();

			Iterator iter = entries.values().iterator();
			while (iter.hasNext()) {
				GroupMember member = (GroupMember) iter.next();
				clone.entries.put(member.getKey(), member.clone());
			}

			return clone;
		} catch (CloneNotSupportedException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	public short getType() {
		return 311;
	}

	/**
	 * Sections may come in any order; fields whose tags are absent keep their current values, and
	 * unknown tags go to addEntry.
	 */
	public int readBody(ByteBuffer b) {
		int start = super.readBody(b);

		int count = b.get();
		for (int i = 0; i < count; i++) {
			int length = BinaryCodec.readEncodedShort(b);
			int typeCode = b.getInt();
			int startContent = b.position();

			switch (typeCode) {
			case 21805157:
				rootKey = ElementKey.createFromData(b);
				break;
			case -437009833:
				currentKey = ElementKey.createFromData(b);
				break;
			case 357088133:
				writeKey = CipherKey.deserialize(b);
				break;
			case -528777058:
				accessKey = WrappedKey.read(b);
				break;
			// A packed size followed by that many key and member pairs, read into a fresh map.
			case 108695229:
				int mapSize = BinaryCodec.readPackedInt(b);
				this.entries = new HashMap();
				for (int rc = 0; rc < mapSize; rc++) {
					ElementKey mapKey = ElementKey.createFromData(b);
					GroupMember value = (GroupMember) GeneralSerializer.INSTANCE.getLanladexSerializer()
							.deserialize(b);
					this.entries.put(mapKey, value);
				}
				break;
			default:
				addEntry(b, length, typeCode, start);
			}

			checkReadLength(b, startContent, length, typeCode);
		}

		return start + 1;
	}

	/**
	 * Writes a reserved count byte, then one section per non-null field, each length patched after
	 * its content. A tree from the three-entry constructor has null writeKey and accessKey, so rc
	 * ends at 3.
	 */
	public int writeBody(ByteBuffer b) {
		int start = super.writeBody(b);

		int rc = 0;
		int olfPos = reserveByte(b);

		if (rootKey != null) {
			rc++;
			int sizePos = reserveLength(b, 21805157);
			rootKey.toBytes(b);
			patchLength(b, sizePos);
		}
		if (currentKey != null) {
			rc++;
			int sizePos = reserveLength(b, -437009833);
			currentKey.toBytes(b);
			patchLength(b, sizePos);
		}
		if (writeKey != null) {
			rc++;
			int sizePos = reserveLength(b, 357088133);
			writeKey.toBytes(b);
			patchLength(b, sizePos);
		}
		if (accessKey != null) {
			rc++;
			int sizePos = reserveLength(b, -528777058);
			accessKey.toBytes(b);
			patchLength(b, sizePos);
		}
		if (entries != null) {
			rc++;
			int sizePos = reserveLength(b, 108695229);
			int mapSize = entries.size();
			BinaryCodec.writePackedInt(mapSize, b);
			Iterator iter = entries.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				ElementKey mapKey = (ElementKey) entry.getKey();
				GroupMember value = (GroupMember) entry.getValue();
				mapKey.toBytes(b);
				value.toBytes(b);
				mapSize--;
			}
			assert (mapSize == 0);
			patchLength(b, sizePos);
		}

		writeEntries(b, (byte) rc, olfPos, start);

		return start + 1;
	}
}
