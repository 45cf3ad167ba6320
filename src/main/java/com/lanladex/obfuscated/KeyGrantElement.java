package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.security.exception.KeyVersionException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;

/**
 * Transaction of type 172: a group member's key update, which moves the member to another member
 * type of the group. The member's key block is taken out of the chain of the member type he has
 * (found by the key of his hard reference, walking the chain back from its tail) and a new block
 * for him goes into the chain of the new member type, as MemberInviteTransaction adds one; the new
 * block is active when the old one was.
 */
public class KeyGrantElement extends AbstractTransaction {

	private ElementKey userKey;

	private ElementKey blockKey;

	private ElementKey fromKey;

	private ElementKey toKey;

	/**
	 * The member's current type is given both by the key his hard reference names and by its
	 * member object, which must agree.
	 */
	public KeyGrantElement(ElementKey groupKey, ElementKey userKey, ElementKey memberKey, ElementKey blockKey,
			GroupMember from, GroupMember to) {
		super(groupKey, groupKey);
		assert memberKey.equals(from.getKey());
		this.userKey = userKey;
		this.blockKey = blockKey;
		this.fromKey = from.getKey();
		this.toKey = to.getKey();
	}

	public KeyGrantElement() {
	}

	@Override
	protected boolean isLockingEnabled() {
		return false;
	}

	@Override
	protected EWriteAccessType[] collectAccessTypes(Element2[] elements) {
		return new EWriteAccessType[] { EWriteAccessType.MANAGE_ACCESS_RIGHTS };
	}

	@Override
	protected void runSteps(ElementBranch branch) throws ElementUndecryptableException, NullKeyElementException,
			TransactionExecutionException {
		GroupElement2 group = (GroupElement2) branch.getArguments()[0];
		GroupMember from = group.getKeyFor(fromKey, false);
		GroupMember to = group.getKeyFor(toKey, false);
		ElementChain fromChain = from.getCertificate();
		EncryptedKeyBlock removed = null;
		ElementKey chainKey = fromChain.getTailKey();
		while (removed == null && chainKey != null) {
			KeyChainElement block = (KeyChainElement) branch.getEntryByKey(new KeyKey(group.getKey(), chainKey));
			removed = block.removeItem(fromChain, blockKey);
			chainKey = block.getPreviousKey();
		}
		// A member no longer in his member type's chain has been moved or removed already.
		if (removed == null) {
			throw new TransactionSilentAbortException();
		}
		try {
			UserElement user = (UserElement) group.getEntryStore().getEntryByKey(new KeyKey(userKey, userKey));
			ElementChain toChain = to.getCertificate();
			EncryptedKeyBlock added = toChain.appendBlock(group, branch).createItem(branch, toChain,
					toChain.keyFor(group.getReadKey()), user, to);
			if (removed.isActive()) {
				added.activate(toChain);
			}
		} catch (KeyVersionException e) {
			throw new TransactionExecutionException(e);
		}
	}

	@Override
	public short getType() {
		return 172;
	}

	@Override
	public int readBody(ByteBuffer bb) {
		int read = super.readBody(bb);
		int count = bb.get();
		for (int i = 0; i < count; i++) {
			int length = BinaryCodec.readEncodedShort(bb);
			int fieldId = bb.getInt();
			int position = bb.position();
			switch (fieldId) {
			case -147152236:
				this.userKey = ElementKey.createFromData(bb);
				break;
			case -664601966:
				this.blockKey = ElementKey.createFromData(bb);
				break;
			case -594348459:
				this.fromKey = ElementKey.createFromData(bb);
				break;
			case 110510564:
				this.toKey = ElementKey.createFromData(bb);
				break;
			default:
				addEntry(bb, length, fieldId, read);
			}
			checkReadLength(bb, position, length, fieldId);
		}
		return read + 1;
	}

	@Override
	public int writeBody(ByteBuffer bb) {
		int written = super.writeBody(bb);
		byte count = 0;
		int countPosition = reserveByte(bb);
		count += writeKey(bb, -147152236, userKey);
		count += writeKey(bb, -664601966, blockKey);
		count += writeKey(bb, -594348459, fromKey);
		count += writeKey(bb, 110510564, toKey);
		writeEntries(bb, count, countPosition, written);
		return written + 1;
	}

	private int writeKey(ByteBuffer bb, int fieldId, ElementKey key) {
		if (key == null) {
			return 0;
		}
		int lengthPosition = reserveLength(bb, fieldId);
		key.toBytes(bb);
		patchLength(bb, lengthPosition);
		return 1;
	}
}
