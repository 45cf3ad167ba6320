/*
 * Re-keys a group administered by the caller and builds relation-request messages for pending
 * member keys. The constructor records the group's member key as targetKey. runSteps aborts
 * silently if the group is now in-group, and fetches the Group2 stored under targetKey. It unlocks
 * with the admin key when no write key exists, installs a fresh subfolder key and reinitializes
 * the group. Only then does it create one RelationWantsRequest per pending key. The admin's
 * private key info saved there feeds decryptElements and is serialized with the report.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Transaction run by a group admin that re-keys the group and creates
 * membership messages for the pending member keys.
 */
public class ElementAccessTransaction extends AbstractTransaction {

	/**
	 * Member key used with the group key to find the Group2, and the only additional key.
	 */
	ElementKey targetKey;
	/**
	 * Empty on construction, not serialized, and nothing in this class adds to it; with no entries
	 * runSteps reports an empty message list.
	 */
	ArrayList pendingKeys = new ArrayList();
	private FriendAffect report;
	private VersionedPrivateKey ownerKeyInfo;

	public ElementAccessTransaction(final GroupElement2 group) {
		super(group.getKey(), group.getKey());
		targetKey = group.getMemberKey();
		assert !group.isInGroup();
		assert null != targetKey;
	}

	@Override
	public boolean isLockingEnabled() {
		return false;
	}

	@Override
	public ElementKey[] getAdditionalKeys() {
		return new ElementKey[] { targetKey };
	}

	@Override
	protected void addSteps(final ArrayList executeSteps) {
		super.addSteps(executeSteps);
		executeSteps.add(new ElementCollectionHandler(this));
	}

	@Override
	protected void runSteps(final ElementBranch elems) throws TransactionExecutionException, ElementUndecryptableException, NullKeyElementException {
		GroupElement2 group = (GroupElement2) elems.getArguments()[0];
		// Rechecked because the state asserted at construction may have changed; an in-group group
		// ends the transaction silently.
		if (group.isInGroup()) {
			throw new TransactionSilentAbortException();
		}
		GroupMember ownKey = group.getKeyHolder();

		assert ownKey.isAdmin();
		final Group2 groupElems = (Group2) group.getEntryStore().getEntryByKey(new KeyKey(group.getKey(),
				targetKey));
		// Saved before re-keying so decryptElements and writeBody use the admin keys.
		ownerKeyInfo = ownKey.getKeys();
		// A write key is needed before reinitializing; unlocking with the admin key supplies it.
		if (null == group.getContext().getWriteKey()) {
			group.unlockWith(ownKey);
			assert null != group.getContext().getWriteKey();
		}
		// The new subfolder key is set before reinitialize runs.
		group.getContext().setSubfolderKey(CipherKey.createNew());
		group.reinitialize(groupElems, elems);
		EntryStore trans = group.getEntryStore();
		try {
			ArrayList messages = new ArrayList();
			for (Iterator iter = pendingKeys.iterator(); iter.hasNext();) {
				ElementKey key = (ElementKey) iter.next();
				UserElement target = (UserElement) trans
						.getEntryByKey(new KeyKey(key));
				WrappedKeyEntry state = groupElems
						.getMembership(key);
				// The member key entry is found through the membership's element key, not the
				// pending key itself.
				GroupMember targetMK = groupElems.getMemberKeyEntry(state
						.getElementKey());
				ElementChain myCert = targetMK.getCertificate();
				KeyChainElement thirdParty = myCert.appendBlock(group, elems);
				EncryptedKeyBlock subEntry = thirdParty.createItem(elems,
						myCert, myCert.keyFor(group
								.getReadKey()), target, targetMK);
				// Blocks for members without direct access are activated with the member
				// certificate.
				if (!state.hasDirectAccess()) {
					subEntry.activate(myCert);
				}
				// The message carries the group key, the target user key and the new block's
				// element key, with the other fields null.
				RelationWantsRequest memCont = new RelationWantsRequest(null,
						group.getKey(), target.getKey(), null, subEntry.getElementKey());
				messages.add(memCont);
			}
			report = new FriendAffect(messages);
		} catch (KeyVersionException e) {
			throw new TransactionExecutionException(e);
		}
	}

	@Override
	protected ElementKeyedRecord decryptElements(final Element2[] res) throws ElementUndecryptableException, NullKeyElementException {
		// res[0] must be the group; ownerKeyInfo is passed as is, null if neither runSteps nor
		// readBody set it.
		GroupElement2 group = (GroupElement2) res[0];
		GroupMember ownKey = group.getAdminReadKey();
		return new ExtendedRecord(new KeyBundle(ownKey, group
				.getKey(), ownerKeyInfo));
	}

	@Override
	protected FriendAffect getReport() {
		return report;
	}

	@Override
	public short getType() {
		return 170;
	}

	/**
	 * targetKey stays unset and pendingKeys empty; readBody restores only report and ownerKeyInfo.
	 */
	public ElementAccessTransaction() {

	}

	
	@Override
	public int readBody(final ByteBuffer buffer) {
		int size = super.readBody(buffer);
		byte entries = buffer.get();
		for (int i = 0; i < entries; i++) {
			final int subType = BinaryCodec.readEncodedShort(buffer);
			final int keyCode = buffer.getInt();
			final int pos = buffer.position();
			// Entries are matched by key code, so the order writeBody uses does not matter.
			switch (keyCode) {
			case -1420601579:
				report = (FriendAffect) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
				break;
			case -969134960:
				ownerKeyInfo = VersionedPrivateKey
						.fromBuffer(buffer);
				break;
			default:
				addEntry(buffer, subType, keyCode, size);
			}
			checkReadLength(buffer, pos, subType, keyCode);
		}
		return size + 1;
	}

	@Override
	public int writeBody(final ByteBuffer buffer) {
		int size = super.writeBody(buffer);
		byte entries = 0;

		int markerPos = reserveByte(buffer);
		if (null != ownerKeyInfo) {
			entries++;
			int lenPos = reserveLength(buffer, -969134960);
			ownerKeyInfo.toBytes(buffer);
			patchLength(buffer, lenPos);
		}
		if (null != report) {
			entries++;
			int lenPos = reserveLength(buffer, -1420601579);
			report.toBytes(buffer);
			patchLength(buffer, lenPos);
		}
		writeEntries(buffer, entries, markerPos, size);
		return size + 1;
	}
}
