/*
 * Runs a transaction that invites the user named by targetKey into a group element. runSteps
 * builds an encrypted key block for that user from the group's active key and certificate chain,
 * activating it at once when the invitee is this instance, and wraps it with the message in a
 * FriendAffect report. dispatchTo uses the inherited path for an admin key holder and otherwise
 * forwards the key block and report as a transfer. When a relation changed underneath, failWith
 * and failPrevious resubmit a fresh invitation that takes over this one's listener. readBody and
 * writeBody carry the outcome, key block and target key as tagged, length-prefixed fields.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.identity.relation.RelationUpdateException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NotLoggedInException;
import com.lanladex.domain.meta.exception.NullKeyElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class MemberInviteTransaction extends AbstractTransaction {

	/**
	 * Key of the user being invited; the constructors store their sender argument here, and
	 * runSteps uses it twice to form the KeyKey that finds the user's entry.
	 */
	ElementKey targetKey;

	/**
	 * Key block made in runSteps; its active state decides whether the request names this
	 * instance, and dispatchTo passes it along to non-admin targets.
	 */
	private EncryptedKeyBlock relationCheck;

	/**
	 * Invitation text, carried into the RelationWantsRequest and into every retry.
	 */
	String message;

	/**
	 * Side key of an existing relation; null for a new invitation, which selects the shorter
	 * RelationWantsRequest constructor.
	 */
	ElementKey relationKey;

	FriendAffect outcome;

	/**
	 * When true, runSteps skips the invite and only submits a revocation for relationKey.
	 */
	boolean pendingAbort = false;

	/**
	 * The element key fills both super arguments; the sender becomes the target key.
	 */
	public MemberInviteTransaction(ElementKey element, ElementKey sender, String msg) {
		super(element, element);
		this.targetKey = sender;
		this.message = msg;
	}

	/**
	 * Builds a retry from a changed relation: the event's typed key is the element, its other key
	 * the invitee, and the event's side for that element becomes relationKey.
	 */
	public MemberInviteTransaction(ChangeEvent j, String msg) {
		this(j.findKeyOfType(), j.getOtherKey(j.findKeyOfType()), msg);
		this.relationKey = j.getSideKey(j.findKeyOfType());
	}

	@Override
	protected void failPrevious(TransactionExecutionException reason) {
		// Resubmits an identical invitation as a new transaction, keeping relationKey and moving
		// this one's listener over so the caller still gets a result.
		MemberInviteTransaction retry = new MemberInviteTransaction(getElementKey(), this.targetKey, this.message);
		retry.relationKey = this.relationKey;
		transferListenerTo(retry);
		retry.submit();
	}

	protected void addSteps(ArrayList rules) {
		super.addSteps(rules);
		rules.add(new ElementDependencyRule(this));
	}

	protected boolean isLockingEnabled() {
		return false;
	}

	/**
	 * Whatever elements are passed, only invite-members write access is required.
	 */
	protected EWriteAccessType[] collectAccessTypes(Element2[] elements) {
		return new EWriteAccessType[]{EWriteAccessType.INVITE_MEMBERS};
	}

	protected void runSteps(ElementBranch branch) throws ElementUndecryptableException, NullKeyElementException, TransactionExecutionException {
		// Abort path: revoke access through the existing relation, then end silently without
		// building any key block.
		if (this.pendingAbort) {
			assert this.relationKey != null;
			revokeAccess(this.relationKey);
			throw new TransactionSilentAbortException();
		}
		try {
			// The branch's first argument must be the group; any other type fails the cast.
			GroupElement2 group = (GroupElement2) branch.getArguments()[0];
			UserElement user = (UserElement) group.getEntryStore().getEntryByKey(new KeyKey(this.targetKey, this.targetKey));
			GroupMember v = group.getActiveKey(true);
			ElementChain chain = v.getCertificate();
			// True when the invitee is this instance itself; its key block is then activated at
			// once.
			boolean equals = user.getKey().equals(getInstanceKey());

			// Appends a block to the active key's certificate chain and creates the user's key
			// item, encrypted under the chain's key for the group's read key.
			this.relationCheck = chain.appendBlock(group, branch).createItem(branch, chain, chain.keyFor(group.getReadKey()), user, v);
			if (equals) {
				this.relationCheck.activate(chain);
			}

			// An active block sends null as the requester; otherwise this instance's key goes in.
			// Example: self-invite, block active, first argument null.
			if (this.relationKey == null) {
				this.outcome = new FriendAffect(new RelationWantsRequest(this.relationCheck.isActive() ? null : getInstanceKey(), group.getKey(), user.getKey(), this.message, this.relationCheck.getElementKey()));
			} else
				this.outcome = new FriendAffect(new RelationWantsRequest(this.relationCheck.isActive() ? null : getInstanceKey(), group.getKey(), user.getKey(), this.message, this.relationCheck.getElementKey(), this.relationKey));
		} catch (KeyVersionException e) {
			// Key-version failures are rethrown as execution failures so the transaction handles
			// them like any other step failure.
			throw new TransactionExecutionException(e);
		}
	}

	protected FriendAffect getReport() {
		return this.outcome;
	}

	protected void dispatchTo(ElementChangeListener target, ElementKeyedRecord keyedRecord, ResultListener resultListener)
			throws ElementUndecryptableException, NullKeyElementException {
		TransactionRecord record = getState();
		GroupElement2 group = (GroupElement2) record.getElements()[0];

		GroupMember v = null;
		// The key holder is preferred; if it cannot be decrypted, the group's active key is used
		// instead.
		try {
			v = group.getKeyHolder();
		} catch (ElementUndecryptableException e) {
			v = group.getActiveKey(true);
		}

		// Admin keys take the inherited dispatch; other keys send the record, key block, report
		// and key bundle to the target, with results routed through a ForwardingListener.
		if (v.isAdmin()) {
			super.dispatchTo(target, keyedRecord, resultListener);
		} else
			target.notifyTransfer(new ForwardingListener(this, resultListener), new KeyValueBlock(record), this.relationCheck, getReport(), getEventQueue(), keyedRecord, v.getKeyBundle());
	}

	/**
	 * Relation update failures take one of three paths: obsolete updates abort silently, one whose
	 * side for this element equals relationKey fails normally, and any other resubmits an invite
	 * built from the changed relation and aborts this one silently.
	 */
	protected synchronized void failWith(Throwable th) {
		if ((th instanceof RelationUpdateException)) {
			RelationUpdateException updateException = (RelationUpdateException) th;
			if (updateException.isUpdateObsolete()) {
				super.failWith(new TransactionSilentAbortException(th));
			} else {
				if (Utils.equals(updateException.getRelation().getSideKey(getElementKey()), this.relationKey)) {
					super.failWith(th);
				} else {
					ChangeEvent relation = updateException.getRelation();
					MemberInviteTransaction retry = new MemberInviteTransaction(relation, this.message);

					transferListenerTo(retry);
					retry.submit();
					super.failWith(new TransactionSilentAbortException(th));
				}
			}
		} else {
			super.failWith(th);
		}
	}

	protected void finishCommit(ItemArrayMessage itemMessage) {
		try {
			// the calls below throw NotLoggedInException without declaring it; this keeps the catch valid
			if (false) {
				throw (NotLoggedInException) null;
			}
			// The first change's side key for this element is revoked; when a revocation was
			// submitted, the header's change list is cleared before the commit goes on.
			if (revokeAccess(itemMessage.getHeader().getChanges()[0].getSideKey(getElementKey()))) {
				itemMessage.getHeader().setChanges(null);
			}
		} catch (NotLoggedInException e) {
		}
		super.finishCommit(itemMessage);
	}

	/**
	 * Only when this instance is the invitee does it submit an InvitationAction for the key,
	 * handing over the listener, and return true; otherwise it does nothing and returns false.
	 */
	private boolean revokeAccess(ElementKey key) {
		if (getInstanceKey().equals(this.targetKey)) {
			InvitationAction invitation = new InvitationAction(getElementKey(), key, null);
			transferListenerTo(invitation);
			invitation.submit();
			return true;
		}
		return false;
	}

	public short getType() {
		return 175;
	}

	/**
	 * No-argument constructor; readBody fills the fields afterwards.
	 */
	public MemberInviteTransaction() {
	}

	public int readBody(ByteBuffer bb) {
		int read = super.readBody(bb);
		// Fields are tagged by id with a length prefix; unknown ids are passed to addEntry
		// and every length is checked, so fields may come in any order.
		int count = bb.get();
		for (int i = 0; i < count; i++) {
			// Each field begins with an encoded length and an int id; the position after that
			// header lets checkReadLength compare the bytes consumed with the length.
			int length = BinaryCodec.readEncodedShort(bb);
			int fieldId = bb.getInt();
			int position = bb.position();
			switch (fieldId) {
				case -1420601579:
					this.outcome = ((FriendAffect) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(bb));
					break;
				case 3237038:
					this.relationCheck = EncryptedKeyBlock.fromBytes(bb);
					break;
				case -147152236:
					this.targetKey = ElementKey.createFromData(bb);
					break;
				default:
					addEntry(bb, length, fieldId, read);
			}

			checkReadLength(bb, position, length, fieldId);
		}
		return read + 1;
	}

	public int writeBody(ByteBuffer bb) {
		int written = super.writeBody(bb);
		byte count = 0;

		// The field count is known only after the null checks below, so its byte is reserved first
		// and its position handed to writeEntries along with the count; null fields are left out.
		int countPosition = reserveByte(bb);
		if (this.outcome != null) {
			count++;
			// Each field reserves a length slot tagged with its id, writes its bytes, then patches
			// the real length in.
			int lengthPosition = reserveLength(bb, -1420601579);
			this.outcome.toBytes(bb);
			patchLength(bb, lengthPosition);
		}
		if (this.relationCheck != null) {
			count++;
			int lengthPosition = reserveLength(bb, 3237038);
			this.relationCheck.toBytes(bb);
			patchLength(bb, lengthPosition);
		}

		if (this.targetKey != null) {
			count++;
			int lengthPosition = reserveLength(bb, -147152236);
			this.targetKey.toBytes(bb);
			patchLength(bb, lengthPosition);
		}

		writeEntries(bb, count, countPosition, written);
		return written + 1;
	}
}
