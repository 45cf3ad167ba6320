package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

/**
 * Message 194, the counterpart of Message195: drops a folder's saved password from the account's
 * ElementClearanceList (argument 0) once the password no longer opens the folder; a password saved
 * since then stays.
 */
public class ElementRemovalTransaction extends AbstractTransaction {

	private ElementKey key;
	private CipherKey value;

	public ElementRemovalTransaction(FolderNode folder, CipherKey transform) {
		// The list is the account root's type-10 key, as FolderElement registers it.
		super(AppContext.getSession().getShareGroup().getGroupKey(), AppContext.getSession().getShareGroup().getKeySet().findKey((byte) 10));
		this.key = folder.getKey();
		this.value = transform;
	}

	@Override
	protected void runSteps(ElementBranch transaction) {
		ElementClearanceList metaMap = (ElementClearanceList) transaction.getArguments()[0];
		if (value.equals(metaMap.get(key))) {
			metaMap.remove(key);
		}
	}

	@Override
	public short getType() {
		return 194;
	}

	/**
	 * With the no-arg constructor, key and value stay null. writeBody does not serialize either
	 * field, as Message195's does not.
	 */
	public ElementRemovalTransaction() {
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int bodyLength = super.readBody(buf);
		byte entries = buf.get();
		for (int i = 0; i < entries; i++) {
			int len = BinaryCodec.readEncodedShort(buf);
			int fmt = buf.getInt();
			int payloadStart = buf.position();
			addEntry(buf, len, fmt, bodyLength);
			checkReadLength(buf, payloadStart, len, fmt);
		}
		return bodyLength + 1;
	}

	@Override
	public int writeBody(ByteBuffer buf) {
		int bodyLength = super.writeBody(buf);
		writeEntries(buf, (byte) 0, reserveByte(buf), bodyLength);
		return bodyLength + 1;
	}
}
