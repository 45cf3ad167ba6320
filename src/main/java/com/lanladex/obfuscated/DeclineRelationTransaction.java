/*
 * Declines pending relation requests held by a group. Each request is removed from the group's key
 * chain, and a DECLINES reply is built for it. Each selected request gets an ElementKeyRemapper
 * that pushes the removed keys and updates targets. addSteps queues the base steps, then every
 * remapper, then a KeyCollectingListener. When a remapper maps the admin read key, runSteps keeps
 * the admin's private key info, and decryptElements then switches to an admin key bundle. readBody
 * and writeBody exchange report, targetKeys, ownerKeyInfo and declined as keyed, length-patched
 * entries.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.domain.identity.relation.ERelationStatus;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Transaction that removes pending relation requests from a group and reports
 * them as declined.
 */
public class DeclineRelationTransaction extends AbstractTransaction {
	
	/**
	 * Maps each request key to the recipient key of its decline reply; collectDependents adds
	 * every value as a dependent.
	 */
	HashMap targetKeys;
	private FriendAffect report;
	/**
	 * Set only when a mapped remapper carries the admin read key; non-null switches
	 * decryptElements away from the base decryption.
	 */
	private VersionedPrivateKey ownerKeyInfo;
	/**
	 * True from the single-invite constructor and false from the multi-request one; returned by
	 * isSilent and always serialized.
	 */
	private boolean declined;
	/**
	 * Request key to reply member key, read by runSteps; both constructors start it empty and
	 * nothing in this class adds entries, so it must be filled before runSteps.
	 */
	HashMap replyIds;
	/**
	 * Request key to the id that, together with the group key, locates that request's
	 * KeyChainElement.
	 */
	HashMap requestIds;
	private ArrayList groups;
	/**
	 * Text of the decline replies; null when built from a single invite.
	 */
	private String message;

	public DeclineRelationTransaction(final ElementKey as, final KeyedElement invite, final ElementKey targetKey) {
		super(as, as);
		targetKeys = new HashMap();
		targetKeys.put(invite.getKey(), targetKey);
		message = null;
		requestIds = new HashMap();
		requestIds.put(invite.getKey(), invite.id());
		buildGroups(requestIds, invite.getElementKey());
		replyIds = new HashMap();
		declined = true;
	}
	
	public DeclineRelationTransaction(final ElementKey as, final HashMap targetKeys, final HashMap invites,
			final HashSet selectedRequests, final String message) {
		super(as, as);
		this.targetKeys = targetKeys;
		requestIds = invites;
		this.message = message;
		// One remapper per selected request key, each given the full set of request keys.
		buildGroups(invites, (ElementKey[]) selectedRequests.toArray(new ElementKey[selectedRequests.size()]));
		replyIds = new HashMap();
		declined = false;
	}

	@Override
	protected boolean isSilent() {
		return declined;
	}

	protected void buildGroups(final HashMap ids, final ElementKey... known) {
		groups = new ArrayList();
		for (ElementKey element : known) {
			ElementKeyRemapper rm = new ElementKeyRemapper(element, ids.keySet());
			groups.add(rm);
		}
	}

	@Override
	public ElementKey[] getAdditionalKeys() {
		// Starts with every request key, then each remapper appends the keys it reports as
		// removed.
		ArrayList result = new ArrayList(requestIds.keySet());
		for (ElementKeyRemapper remap : (ArrayList<ElementKeyRemapper>) groups) {
			remap.collectRemoved(result);
		}
		return (ElementKey[]) result.toArray(new ElementKey[result.size()]);
	}

	@Override
	protected void addSteps(final ArrayList executeSteps) {
		super.addSteps(executeSteps);
		Iterator i;
		// Remappers run after the base steps and before the KeyCollectingListener, in the order
		// buildGroups created them.
		for (i = groups.iterator(); i.hasNext();) {
			ElementKeyRemapper elem = (ElementKeyRemapper) i.next();
			executeSteps.add(elem);
		}
		executeSteps.add(new KeyCollectingListener(this));
	}

	@Override
	protected boolean isLockingEnabled() {
		return false;
	}

	@Override
	protected void runSteps(final ElementBranch elements) throws ElementUndecryptableException, NullKeyElementException, TransactionExecutionException {
		// The group is looked up by this transaction's own element key.
		GroupElement2 group = (GroupElement2) elements.getEntryByKey(new KeyKey(getElementKey()));
		ElementKey selfKey = group.getKey();
		Iterator it;
		for (it = requestIds.entrySet().iterator(); it.hasNext();) {
			Map.Entry element = (Map.Entry) it.next();
			KeyChainElement keys = (KeyChainElement) elements.getEntryByKey(new KeyKey(selfKey, (ElementKey) element.getValue()));
			GroupMember replyKey = group.getKeyFor((ElementKey) replyIds.get(element.getKey()), false);
			// A null result means the request is no longer in the chain, so the transaction aborts
			// silently instead of failing.
			if (null == keys.removeItem(replyKey.getCertificate(), (ElementKey) element.getKey())) {
				// not in; abort
				throw new TransactionSilentAbortException();
			}
			Message314 reply = new Message314(selfKey, (ElementKey) element.getKey(), (ElementKey) targetKeys.get(element.getKey()), message,
					ERelationStatus.DECLINES);
			report = new FriendAffect(reply);
		}
		GroupMember selfMember = group.getAdminReadKey();
		for (it = groups.iterator(); it.hasNext();) {
			ElementKeyRemapper mapper = (ElementKeyRemapper) it.next();
			// pushRemoved runs for every remapper; the admin check and updateTargets run only for
			// those reporting isMapped.
			mapper.pushRemoved(elements, group);
			if (mapper.isMapped()) {
				// Only the admin read key's private keys are kept, for decryptElements and
				// writeBody.
				if (mapper.getKey().equals(selfMember.getKey())) {
					ownerKeyInfo = selfMember.getKeys();
				}
				mapper.updateTargets(group, elements);
			}
		}
	}

	@Override
	protected Collection collectDependents(final Element2[] res) {
		Collection collectDependents = super.collectDependents(res);
		for (Iterator it = targetKeys.values().iterator(); it.hasNext();) {
			ElementKey key = (ElementKey) it.next();
			collectDependents.add(new KeyKey(key));
		}
		return collectDependents;
	}

	@Override
	protected ElementKeyedRecord decryptElements(final Element2[] arr) throws ElementUndecryptableException, NullKeyElementException {
		if (null == ownerKeyInfo) {
			return super.decryptElements(arr);
		}
		// arr[0] must be the group element.
		GroupElement2 group = (GroupElement2) arr[0];
		return new ExtendedRecord(new KeyBundle(group.getAdminReadKey(), group.getKey(), ownerKeyInfo));
	}

	@Override
	protected FriendAffect getReport() {
		return report;
	}

	@Override
	public short getType() {
		return 178;
	}

	/**
	 * Leaves every field unset for readBody; groups, requestIds and replyIds are never read back,
	 * so they stay null.
	 */
	public DeclineRelationTransaction() {

	}


	@Override
	public int readBody(final ByteBuffer buffer) {
		int size = super.readBody(buffer);
		// Count of entries; each entry is an encoded subtype, a key code and a body, with pos
		// marking the body start for checkReadLength.
		byte entries = buffer.get();
		for (int i = 0; i < entries; i++) {
			int subType = BinaryCodec.readEncodedShort(buffer);
			int keyCode = buffer.getInt();
			int pos = buffer.position();
			// Key codes match those writeBody passes to reserveLength; unknown codes go to
			// addEntry.
			switch (keyCode) {
			case -1420601579:
				report = (FriendAffect) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
				break;
			case 395858428:
				int num = BinaryCodec.readPackedInt(buffer);
				targetKeys = new HashMap();
				// Pairs arrive as writeBody wrote them: packed count, then key and value for each.
				for (int j = 0; j < num; j++) {
					ElementKey k = ElementKey.createFromData(buffer);
					ElementKey v = ElementKey.createFromData(buffer);
					targetKeys.put(k, v);
				}
				break;
			case 1391929303:
				ownerKeyInfo = VersionedPrivateKey.fromBuffer(buffer);
				break;
			case -902327211:
				declined = BinaryCodec.readBoolean(buffer);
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

		// The entry count is unknown yet; its reserved position goes to writeEntries with the
		// final count.
		int markerPos = reserveByte(buffer);
		if (null != report) {
			entries++;
			// Each optional field is written only when non-null, as a keyed entry whose length is
			// patched after its body.
			int lenPos = reserveLength(buffer, -1420601579);
			report.toBytes(buffer);
			patchLength(buffer, lenPos);
		}
		if (null != targetKeys) {
			entries++;
			int lenPos = reserveLength(buffer, 395858428);
			int size2 = targetKeys.size();
			BinaryCodec.writePackedInt(size2, buffer);
			for (Iterator iter = targetKeys.entrySet().iterator(); iter.hasNext();) {
				Map.Entry elem = (Map.Entry) iter.next();
				ElementKey k = (ElementKey) elem.getKey();
				ElementKey v = (ElementKey) elem.getValue();
				k.toBytes(buffer);
				v.toBytes(buffer);
				size2--;
			}
			// size2 counts down once per pair, so this checks that exactly size() pairs were
			// written.
			assert size2 == 0;
			patchLength(buffer, lenPos);
		}
		if (null != ownerKeyInfo) {
			entries++;
			int lenPos = reserveLength(buffer, 1391929303);
			ownerKeyInfo.toBytes(buffer);
			patchLength(buffer, lenPos);
		}
		// declined is written unconditionally, so entries is at least 1.
		int lenPos = reserveLength(buffer, -902327211);
		BinaryCodec.writeBoolean(declined, buffer);
		patchLength(buffer, lenPos);
		entries++;

		writeEntries(buffer, entries, markerPos, size);
		return size + 1;
	}
}
