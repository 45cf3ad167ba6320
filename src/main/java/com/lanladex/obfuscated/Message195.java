/*
 * Transaction of type 195 that puts a CipherKey under an ElementKey in an ElementClearanceList. It
 * targets the current share group's group key and the key the group's key set returns for
 * findKey((byte) 10). Its body carries no fields, so the key and value are set only by the main
 * constructor.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class Message195 extends AbstractTransaction {

	private ElementKey key;
	private CipherKey value;

	public Message195(ElementKey key, CipherKey transform) {
		super(AppContext.getSession().getShareGroup().getGroupKey(), AppContext.getSession().getShareGroup().getKeySet().findKey((byte) 10));
		this.key = key;
		this.value = transform;
	}

	@Override
	protected void runSteps(ElementBranch transaction) {
		// The first transaction argument must be the ElementClearanceList; put adds or replaces
		// the entry for key.
		ElementClearanceList metaMap = (ElementClearanceList) transaction.getArguments()[0];
		metaMap.put(key, value);
	}

	@Override
	public short getType() {
		return 195;
	}

	/**
	 * Leaves key and value null; readBody does not fill them.
	 */
	public Message195() {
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
