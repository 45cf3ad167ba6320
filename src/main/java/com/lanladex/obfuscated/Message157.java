package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.exception.ElementNeverExistedException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;

/**
 * Marks a file's content lost (so it is uploaded again, as QuickJob asks when the content was
 * not found) only while the element still has the expected hash.
 * 
 */
public class Message157 extends AbstractTransaction {
	/**
	 * hash the element is expected to have
	 */
	private HashKey expectedHash;

	public Message157(KeyKey commentkey, HashKey expectedHash) {
		super(commentkey.user, commentkey.elem);
		this.expectedHash = expectedHash;
	}

	@Override
	public boolean isLockingEnabled() {
		return false;
	}

	@Override
	protected void runSteps(final ElementBranch branch) throws ElementNeverExistedException,
			TransactionSilentAbortException {
		// The content is marked lost only if its current revision hash equals expectedHash.
		// Otherwise the transaction aborts silently, so the mark never lands on content that
		// changed.
		FileElement elem = (FileElement) branch.getArguments()[0];
		AccessEntry fd = elem.getOrFetchRevision(true);
		HashKey crtHash = fd.getHash();

		if (crtHash.equals(this.expectedHash)) {
			elem.setContentLost(true);
		} else {
			throw new TransactionSilentAbortException();
		}
	}

	@Override
	protected EWriteAccessType[] collectAccessTypes(Element2[] parents) {
		return new EWriteAccessType[] { EWriteAccessType.COMMENT };
	}

	@Override
	public void dispatchTo(ElementChangeListener o, ElementKeyedRecord kb, ResultListener listener) {
		final TransactionRecord state = getState();
		final Element2[] elements = state.getElements();
		final ElementStamp keyedItems = state.getKeyedItems()[0];
		BaseElement folder = (BaseElement) elements[0];

		o.notifyHashed(new ErrorRelay(this, listener), expectedHash, folder.getKey(), keyedItems, kb,
				kb.getSource());
	}

	@Override
	public short getType() {
		return 157;
	}

	public Message157() {
	}

	@Override
	public int readBody(ByteBuffer src) {
		// The body is a count byte, then entries made of an encoded-short length, an int tag and
		// data. checkReadLength checks each entry against len, and unknown tags go to addEntry.
		int bodyVersion = super.readBody(src);
		// The count is a signed byte, so at most 127 entries are read; a negative value reads
		// none.
		byte type = src.get();

		for (int i = 0; i < type; i++) {
			int len = BinaryCodec.readEncodedShort(src);
			int tag = src.getInt();
			int pos = src.position();
			switch (tag) {
			case 697508465:
				expectedHash = HashKey.createFromData(src);
				break;
			default:
				addEntry(src, len, tag, bodyVersion);
				break;
			}
			checkReadLength(src, pos, len, tag);
		}
		// Returns one more than the parent's version, matching writeBody.
		return bodyVersion + 1;
	}

	@Override
	public int writeBody(ByteBuffer dst) {
		int bodyVersion = super.writeBody(dst);
		byte autoIndex0 = 0;
		// The count byte is reserved first because the number of entries is known only after they
		// are written; writeEntries receives autoIndex0, which is 0 or 1 here.
		int autoPatch0 = reserveByte(dst);

		if (expectedHash != null) {
			++autoIndex0;
			int tagPos = reserveLength(dst, 697508465);
			expectedHash.toBytes(dst);
			patchLength(dst, tagPos);
		}
		writeEntries(dst, autoIndex0, autoPatch0, bodyVersion);
		return bodyVersion + 1;
	}
}
