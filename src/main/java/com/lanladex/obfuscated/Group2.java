/*
 * Models a group element that holds wrapped membership records, per-member key entries and the
 * maps that tie keys to membership numbers. Unlocking starts from a GroupMemberKey or from the
 * open membership. unlockWith finds the matching membership record and unwraps its key. It then
 * unlocks the GroupMember it names and unlocks this element with that member's admin key. For
 * admin members it also resets keys for all members. currentKeyEntry caches the member used;
 * getCurrentKeyEntry fills it lazily and clearCurrentKey empties it. readBody and parseExtra move
 * the fields as tagged, length-prefixed entries, and parseExtra splits them over two buffers.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.NotPossibleException;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

public class Group2 extends Element2 {

	/**
	 * Used only by unlockAsPublic, to unwrap the open membership.
	 */
	private CipherKey userKey;

	/**
	 * One membership shared by public access and by every external key; its presence alone makes
	 * isPublic true.
	 */
	private WrappedKeyEntry openMembership;
	/**
	 * Decides whether a failed member unlock falls back to unlockAsPublic; unlockWith checks this
	 * flag, not openMembership.
	 */
	private boolean open;
	/**
	 * ElementKey to GroupMember; memberships reach their member through getElementKey().
	 */
	private HashMap memberKeys;
	private ElementKey[] extraKeys;
	private ElementKey adminKeyId;
	private GroupClearances groupInfo;
	/**
	 * Membership number (Integer) to WrappedKeyEntry; a GroupMemberKey number of -1 selects
	 * openMembership instead of this map.
	 */
	private HashMap membershipsByNumber;
	private int version;
	private ArrayList externalKeys;
	/**
	 * Plain key-to-number map, consulted before keyEntries by findNumber.
	 */
	private HashMap keyNumbers;
	/**
	 * Key/number pairs whose key is read through getCipherKey(), so scanning them needs this
	 * element's cipher key.
	 */
	private ElementKeyEntry[] keyEntries;
	private ElementKey ownerKey;

	/**
	 * Member entry of the last successful unlock; null means none yet, and getCurrentKeyEntry
	 * fills it on demand.
	 */
	private GroupMember currentKeyEntry;

	/**
	 * False whenever no external keys were read.
	 */
	public boolean isExternalKey(ElementKey key) {
		if (externalKeys != null && externalKeys.contains(key)) {
			return true;
		}
		return false;
	}

	public GroupMember getMemberKeyEntry(final ElementKey currKey) {
		return (GroupMember) memberKeys.get(currKey);
	}

	/**
	 * Looks in keyNumbers first, then scans keyEntries in order, and returns -1 when neither knows
	 * the key. Example: a key mapped to 4 in keyNumbers returns 4 without touching keyEntries.
	 */
	private int findNumber(ElementKey key) {
		if (keyNumbers != null) {
			final Integer number = (Integer) keyNumbers.get(key);
			if (number != null)
				return number.intValue();
		}
		if (keyEntries != null) {
			for (final ElementKeyEntry keyEntry : keyEntries) {
				if (keyEntry.getKey(getCipherKey()).equals(key)) {
					return keyEntry.getNumber();
				}
			}
			return -1;
		} else
			return -1;
	}

	public boolean isOpen() {
		return open;
	}

	/**
	 * Returns the application's root key, while getId returns this element's own key.
	 */
	@Override
	public ElementKey id() {
		return AppContext.getRootKey();
	}

	public ElementKey getParentKey() {
		return AppContext.getIdentity().getUserKey();
	}

	/**
	 * Checks only the cached entry and never triggers an unlock, so it is false before the first
	 * unlock.
	 */
	public boolean isAdminKeyCurrent() {
		if (currentKeyEntry == null
				|| !currentKeyEntry.getKey().equals(adminKeyId)) {
			return false;
		} else {
			return true;
		}
	}

	public GroupMember getAdminKeyEntry() {
		return (GroupMember) memberKeys.get(adminKeyId);
	}

	/**
	 * The next getCurrentKeyEntry call unlocks again from the session's share group.
	 */
	public void clearCurrentKey() {
		currentKeyEntry = null;
	}

	public ElementKey[] getExtraKeys() {
		return extraKeys;
	}

	@Override
	public ArrayList getSubElements() {
		return null;
	}

	/**
	 * Gathers keys from both sources; a key present in keyNumbers and in keyEntries appears twice,
	 * since nothing removes duplicates. membershipsByNumber must be non-null for the initial
	 * capacity.
	 */
	public Collection listNumberedKeys() {
		final ArrayList allKeys = new ArrayList(membershipsByNumber.size());
		if (keyNumbers != null) {
			allKeys.addAll(keyNumbers.keySet());
		}
		if (keyEntries != null) {
			for (final ElementKeyEntry entry : keyEntries) {
				allKeys.add(entry.getKey(getCipherKey()));
			}
			return allKeys;
		} else
			return allKeys;

	}

	/**
	 * Every external key gets openMembership; other keys go key, then number, then membership.
	 * Example: a key numbered 2 returns membershipsByNumber.get(2), and an unknown key (number -1)
	 * returns null.
	 */
	public WrappedKeyEntry getMembership(ElementKey key) {
		if (isExternalKey(key)) {
			return openMembership;
		}
		final int number = findNumber(key);
		return number == -1 ? null
				: (WrappedKeyEntry) membershipsByNumber.get(Integer.valueOf(number));
	}

	public Collection getMemberKeyEntries() {
		return memberKeys.values();
	}

	/**
	 * The keys of the admin entries among the member keys.
	 */
	public ElementKey[] getAdminKeys() {
		final ArrayList keys = new ArrayList();
		for (final Iterator it = memberKeys.values().iterator(); it.hasNext();) {
			final GroupMember member = (GroupMember) it.next();
			if (member.isAdmin()) {
				keys.add(member.getKey());
			}
		}
		return (ElementKey[]) keys.toArray(new ElementKey[keys.size()]);
	}

	/**
	 * Unlocks lazily via copyAccessFrom with the session's share group, which that method casts to
	 * FolderElement; the assert checks that the unlock set the entry.
	 */
	public GroupMember getCurrentKeyEntry() {
		if (currentKeyEntry == null) {
			copyAccessFrom(AppContext.getSession().getShareGroup());
			assert currentKeyEntry != null : getId();
		}
		return currentKeyEntry;
	}

	/**
	 * External keys are appended after the numbered ones, in the list that listNumberedKeys
	 * returns.
	 */
	public Collection listAllKeys() {
		if (externalKeys == null) {
			return listNumberedKeys();
		} else {
			final Collection s = listNumberedKeys();
			s.addAll(externalKeys);
			return s;
		}
	}

	/**
	 * Returns {external, numbered}: index 0 holds externalKeys plus numbered keys whose membership
	 * is external, and index 1 holds the rest. keyNumbers must be non-null here; keys whose number
	 * has no membership land in neither list.
	 */
	public Collection[] partitionKeys() {
		final ArrayList nKeys = new ArrayList(keyNumbers.size());
		final ArrayList eKeys = new ArrayList(
				(externalKeys == null ? 0 : externalKeys.size())
						+ membershipsByNumber.size());
		if (externalKeys != null) {
			eKeys.addAll(externalKeys);
		}
		for (final Iterator iterator = keyNumbers.entrySet().iterator(); iterator
				.hasNext();) {
			final Map.Entry entry = (Map.Entry) iterator.next();
			classifyKey(nKeys, eKeys, (ElementKey) entry.getKey(),
					((Integer) entry.getValue()).intValue());
		}
		if (keyEntries != null) {
			for (final ElementKeyEntry entry : keyEntries) {
				classifyKey(nKeys, eKeys, entry.getKey(getCipherKey()), entry
						.getNumber());
			}
		}
		return new Collection[] { eKeys, nKeys };
	}

	/**
	 * The int number is autoboxed for the map lookup; a number with no membership drops the key.
	 */
	private void classifyKey(ArrayList nKeys, ArrayList eKeys,
			ElementKey currKey, final int currNumb) {
		final WrappedKeyEntry creatorMr = (WrappedKeyEntry) membershipsByNumber
				.get(currNumb);
		if (creatorMr != null) {
			if (creatorMr.isExternal())
				eKeys.add(currKey);
			else
				nKeys.add(currKey);
		}
	}

	@Override
	public ElementEvent createEvent() {
		return new ElementEvent(this, null, EEventType.GENERAL);
	}

	public ElementKey getOwnerKey() {
		return ownerKey;
	}

	public HashMap getMemberKeys() {
		return memberKeys;
	}

	public GroupClearances getGroupInfo() {
		return groupInfo;
	}

	@Override
	public void unlockFrom(Element2 prev)
			throws ElementUndecryptableException {
		throw new ElementUndecryptableException(
				"Dont unlock with previous, our role might have changed", this);
	}

	/**
	 * With no pending entry for this group in the given FolderElement, only public access is tried.
	 */
	@Override
	public void copyAccessFrom(Element2 insg) {
		// insg must be a FolderElement; its pending entry for this group's id supplies the member
		// key to unwrap.
		final GroupMemberKey mk = ((FolderElement) insg).findPendingEntry(getId());
		if (mk == null)
			unlockAsPublic();
		else
			unlockWith(mk);
	}

	@Override
	public void clearNext() {
		// Detaches groupInfo from the session listeners after the parent's clearing; this is
		// skipped while AppContext is not initialized.
		super.clearNext();
		if (AppContext.isInitialized()) {
			final GroupClearances m = getGroupInfo();
			if (m != null) {
				AppContext.getSession().getListeners().remove(m);
			}
		}
	}

	protected void rejectOperation() {
		throw new NotPossibleException();
	}

	@SneakyThrows
	public void unlockWith(GroupMemberKey entry) {
		try {
			final WrappedKeyEntry mr = findMembership(entry);
			// Skips the unwrap when the found membership already belongs to the cached entry.
			if (currentKeyEntry == null
					|| !mr.getElementKey().equals(currentKeyEntry.getKey())) {
				try {
					final CipherKey realKey = mr.unwrapWith(entry
							.getWrappedKey());
					final GroupMember creatorKey = (GroupMember) memberKeys
							.get(mr.getElementKey());
					try {
						creatorKey.tryUnlock(realKey);
					} catch (final ElementUndecryptableException e) {
						throw new ElementUndecryptableException(this, e);
					}
					unlockQuietly(creatorKey.getAdminKey());
					if (creatorKey.isAdmin()) {
						distributeKeys(creatorKey);
					}
					assert isReadable();
					// Cached only after every step above has succeeded, so a failure keeps the
					// previous entry.
					currentKeyEntry = creatorKey;
				} catch (final KeyVersionException e) {
					throw new ElementUndecryptableException(this, e);
				}
			}
		} catch (final ElementUndecryptableException e) {
			if (isOpen())
				unlockAsPublic();
			else
				throw e;
		}
		assert isReadable();
	}

	/**
	 * Rewraps a member-level failure so the exception refers to this group.
	 */
	private void distributeKeys(final GroupMember creatorKey)
			throws ElementUndecryptableException {
		try {
			creatorKey.resetKeysFor(memberKeys.values());
		} catch (final ElementUndecryptableException e) {
			throw new ElementUndecryptableException(this, e);
		}
	}

	/**
	 * Needs openMembership, unwraps it with userKey and unlocks the member it names; a
	 * KeyVersionException becomes ElementUndecryptableException.
	 */
	@SneakyThrows
	public void unlockAsPublic() {
		try {
			if (!isPublic())
				throw new ElementUndecryptableException(
						"This is a private group. Only members can see its contents.",
						this);
			currentKeyEntry = (GroupMember) memberKeys.get(openMembership
					.getElementKey());
			currentKeyEntry.unlock(openMembership.unwrapWith(userKey));
			unlockQuietly(currentKeyEntry.getAdminKey());
		} catch (final KeyVersionException e) {
			throw new ElementUndecryptableException(this, e);
		}
	}

	@Override
	public boolean isPublic() {
		if (openMembership != null)
			return true;
		else
			return false;
	}

	/**
	 * A null entry or number -1 selects openMembership, and any other number must be in
	 * membershipsByNumber; a miss in either case throws.
	 */
	private WrappedKeyEntry findMembership(GroupMemberKey entry)
			throws ElementUndecryptableException {
		if (entry == null || entry.getNumber() == -1) {
			if (openMembership == null)
				throw new ElementUndecryptableException(
						"Open Membership does not exist for group " + getId(),
						this);
			return openMembership;
		} else {
			final WrappedKeyEntry mr = (WrappedKeyEntry) membershipsByNumber.get(entry
					.getNumber());
			if (mr == null)
				throw new ElementUndecryptableException(this);
			return mr;
		}
	}

	/**
	 * Delegates to the owner, which must be a GroupElement2.
	 */
	@Override
	public void collectKeys(final Set keysToTake) {
		((GroupElement2) getOwner()).collectKeys(keysToTake);
	}

	public ElementKey getId() {
		return getElementKey();
	}

	/**
	 * Passes the cached currentKeyEntry itself rather than calling getCurrentKeyEntry, so no lazy
	 * unlock happens here.
	 */
	@Override
	public void decrypt(Element2 insg)
			throws ElementUndecryptableException {
		((GroupElement2) insg).unlockWith(currentKeyEntry);
	}

	/**
	 * Deep-copies memberships, member entries and the current entry by cloning each value.
	 * keyNumbers gets a shallow map copy and keyEntries a shallow array copy. Fields not
	 * reassigned here keep what super.clone produced.
	 */
	@Override
	public Group2 clone() {
		final Group2 result = (Group2) super.clone();
		result.openMembership = openMembership == null ? null : openMembership
				.clone();
		result.externalKeys = externalKeys == null ? null
				: (ArrayList) externalKeys.clone();
		if (membershipsByNumber != null) {
			result.membershipsByNumber = new HashMap(membershipsByNumber.size());
			for (final Iterator iterator = membershipsByNumber.entrySet()
					.iterator(); iterator.hasNext();) {
				final Map.Entry entry = (Map.Entry) iterator.next();
				result.membershipsByNumber.put(entry.getKey(),
						((WrappedKeyEntry) entry.getValue()).clone());
			}
		}
		if (keyNumbers != null)
			result.keyNumbers = (HashMap) keyNumbers.clone();
		if (keyEntries != null)
			result.keyEntries = keyEntries.clone();

		if (memberKeys != null) {
			result.memberKeys = new HashMap(memberKeys.size());
			for (final Iterator iterator = memberKeys.entrySet().iterator(); iterator
					.hasNext();) {
				final Map.Entry entry = (Map.Entry) iterator.next();
				result.memberKeys.put(entry.getKey(), ((GroupMember) entry
						.getValue()).clone());
			}
		}
		// This clone is separate from the cloned memberKeys values, so the copy's current entry is
		// no longer the same object as its map entry.
		result.currentKeyEntry = currentKeyEntry == null ? null
				: currentKeyEntry.clone();
		return result;
	}

	@Override
	public short getType() {
		return 63;
	}

	/**
	 * Reads a one-byte entry count, then for each entry a packed-short length, an int field id and
	 * the body. Unknown ids go to addEntry, and checkReadLength checks each body against its
	 * length. Fields absent from the stream keep their values. Returns the parent's serial id plus
	 * one, as parseExtra does.
	 */
	@Override
	public int readBody(final ByteBuffer bb) {
		int elSerId = super.readBody(bb);

		// The count is a signed byte, so at most 127 entries are read.
		int entryCount = bb.get();
		for (int i = 0; i < entryCount; i++) {
			int fieldLength = BinaryCodec.readEncodedShort(bb);
			int _fieldIdent = bb.getInt();
			int posBeforeField = bb.position();
			switch (_fieldIdent) {
			case -1058799521:
				int memberKeysSize = BinaryCodec.readPackedInt(bb);
				// Each collection field is rebuilt from scratch, so an earlier read is replaced,
				// not merged.
				memberKeys = new HashMap();
				for (int j = 0; j < memberKeysSize; j++) {
					final ElementKey key = ElementKey.createFromData(bb);
					final GroupMember val = (GroupMember) GeneralSerializer.INSTANCE
							.getLanladexSerializer().deserialize(bb);
					memberKeys.put(key, val);
				}
				break;
			case -437009833:
				ownerKey = ElementKey.createFromData(bb);
				break;
			case 3417674:
				open = BinaryCodec.readBoolean(bb);
				break;
			case 21805157:
				adminKeyId = ElementKey.createFromData(bb);
				break;
			case 377002111:
				userKey = CipherKey.deserialize(bb);
				break;
			case 474901410:
				groupInfo = (GroupClearances) GeneralSerializer.INSTANCE
						.getLanladexSerializer().deserialize(bb);
				break;
			case 717357833:
				int size = BinaryCodec.readPackedInt(bb);
				keyNumbers = new HashMap();
				for (int j = 0; j < size; j++) {
					final ElementKey key = ElementKey.createFromData(bb);
					final Integer val = BinaryCodec.readInt(bb);
					keyNumbers.put(key, val);
				}
				break;
			case 752055151:
				size = BinaryCodec.readPackedInt(bb);
				externalKeys = new ArrayList();
				for (int j = 0; j < size; j++) {
					final ElementKey key = ElementKey.createFromData(bb);
					externalKeys.add(key);
				}
				break;
			case 763256393:
				size = BinaryCodec.readPackedInt(bb);
				keyEntries = new ElementKeyEntry[size];
				for (int j = 0; j < size; j++) {
					final ElementKeyEntry val = ElementKeyEntry.read(bb);
					keyEntries[j] = val;
				}
				break;
			case 1037009174:
				version = BinaryCodec.readIntPlain(bb);
				break;
			case 1255708486:
				size = BinaryCodec.readPackedInt(bb);
				extraKeys = new ElementKey[size];
				for (int j = 0; j < size; j++) {
					final ElementKey key = ElementKey.createFromData(bb);
					extraKeys[j] = key;
				}
				break;
			case 1402172253:
				size = BinaryCodec.readPackedInt(bb);
				membershipsByNumber = new HashMap();
				for (int j = 0; j < size; j++) {
					final Integer key = BinaryCodec.readInt(bb);
					final WrappedKeyEntry val = WrappedKeyEntry.read(bb);
					membershipsByNumber.put(key, val);
				}
				break;
			case 1925690816:
				openMembership = WrappedKeyEntry.read(bb);
				break;
			default:
				addEntry(bb, fieldLength, _fieldIdent, elSerId);
				break;
			}
			checkReadLength(bb, posBeforeField, fieldLength, _fieldIdent);
		}
		elSerId++;
		return elSerId;
	}

	/**
	 * groupInfo and keyNumbers go to bs with shortCount, and every other field goes to bb with
	 * entryCount. Each field reserves a slot with its id, writes its body, then patches the
	 * length. Null fields are skipped; version and open are always written. Both counts fill
	 * positions reserved up front.
	 */
	@Override
	public int parseExtra(final ByteBuffer bb, final ByteBuffer bs) {
		int elSerId = super.parseExtra(bb, bs);

		byte entryCount = 0;
		byte shortCount = 0;

		int entryCountpos = reserveByte(bb);
		int shortCountpos = reserveFieldCount(bs);

		if (memberKeys != null) {
			entryCount++;
			final int fieldLenPos = reserveLength(bb, -1058799521);
			int cnt = memberKeys.size();
			BinaryCodec.writePackedInt(cnt, bb);
			for (final Iterator iterator = memberKeys.entrySet().iterator(); iterator
					.hasNext();) {
				final Map.Entry entry = (Map.Entry) iterator.next();
				final ElementKey key = (ElementKey) entry.getKey();
				final GroupMember val = (GroupMember) entry.getValue();
				key.toBytes(bb);
				val.toBytes(bb);
				cnt--;
			}
			// Confirms that the iteration wrote exactly as many entries as the prefixed count.
			assert cnt == 0;
			patchLength(bb, fieldLenPos);
		}

		if (extraKeys != null) {
			entryCount++;
			final int fieldLenPos = reserveLength(bb, 1255708486);
			BinaryCodec.writePackedInt(extraKeys.length, bb);
			for (final ElementKey key : extraKeys) {
				key.toBytes(bb);
			}
			patchLength(bb, fieldLenPos);
		}

		if (adminKeyId != null) {
			entryCount++;
			final int fieldLenPos = reserveLength(bb, 21805157);
			adminKeyId.toBytes(bb);
			patchLength(bb, fieldLenPos);
		}

		if (ownerKey != null) {
			entryCount++;
			final int fieldLenPos = reserveLength(bb, -437009833);
			ownerKey.toBytes(bb);
			patchLength(bb, fieldLenPos);
		}

		if (groupInfo != null) {
			shortCount++;
			final int fieldLenPos = reserveLength(bs, 474901410);
			groupInfo.toBytes(bs);
			patchLength(bs, fieldLenPos);
		}

		if (membershipsByNumber != null) {
			entryCount++;
			final int fieldLenPos = reserveLength(bb, 1402172253);
			int cnt = membershipsByNumber.size();
			BinaryCodec.writePackedInt(cnt, bb);
			for (final Iterator iterator = membershipsByNumber.entrySet()
					.iterator(); iterator.hasNext();) {
				final Map.Entry entry = (Map.Entry) iterator.next();
				final Integer key = (Integer) entry.getKey();
				final WrappedKeyEntry val = (WrappedKeyEntry) entry.getValue();
				BinaryCodec.writeInt(key.intValue(), bb);
				val.toBytes(bb);
				cnt--;
			}
			assert cnt == 0;
			patchLength(bb, fieldLenPos);
		}

		// Written unconditionally, since an int has no null state.
		entryCount++;
		{
			final int fieldLenPos = reserveLength(bb, 1037009174);
			BinaryCodec.writeInt(version, bb);
			patchLength(bb, fieldLenPos);
		}

		if (keyNumbers != null) {
			shortCount++;
			final int fieldLenPos = reserveLength(bs, 717357833);
			int cnt = keyNumbers.size();
			BinaryCodec.writePackedInt(cnt, bs);
			for (final Iterator iterator = keyNumbers.entrySet().iterator(); iterator
					.hasNext();) {
				final Map.Entry entry = (Map.Entry) iterator.next();
				final ElementKey key = (ElementKey) entry.getKey();
				final Integer val = (Integer) entry.getValue();
				key.toBytes(bs);
				BinaryCodec.writeInt(val.intValue(), bs);
				cnt--;
			}
			assert cnt == 0;
			patchLength(bs, fieldLenPos);
		}

		if (keyEntries != null) {
			entryCount++;
			final int fieldLenPos = reserveLength(bb, 763256393);
			BinaryCodec.writePackedInt(keyEntries.length, bb);
			for (final ElementKeyEntry key : keyEntries) {
				key.toBytes(bb);
			}
			patchLength(bb, fieldLenPos);
		}

		entryCount++;
		{
			final int fieldLenPos = reserveLength(bb, 3417674);
			BinaryCodec.writeBoolean(open, bb);
			patchLength(bb, fieldLenPos);
		}

		if (externalKeys != null) {
			entryCount++;
			final int fieldLenPos = reserveLength(bb, 752055151);
			int cnt = externalKeys.size();
			BinaryCodec.writePackedInt(cnt, bb);
			for (final Iterator iterator = externalKeys.iterator(); iterator
					.hasNext();) {
				final ElementKey key = (ElementKey) iterator.next();
				key.toBytes(bb);
				cnt--;
			}
			assert cnt == 0;
			patchLength(bb, fieldLenPos);
		}

		if (openMembership != null) {
			entryCount++;
			final int fieldLenPos = reserveLength(bb, 1925690816);
			openMembership.toBytes(bb);
			patchLength(bb, fieldLenPos);
		}

		if (userKey != null) {
			entryCount++;
			final int fieldLenPos = reserveLength(bb, 377002111);
			userKey.toBytes(bb);
			patchLength(bb, fieldLenPos);
		}
		writeEntries(bb, entryCount, entryCountpos, elSerId);
		writeField(bs, shortCount, shortCountpos, elSerId);
		elSerId++;
		return elSerId;
	}

}
