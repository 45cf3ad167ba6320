package com.lanladex.obfuscated;

import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.nio.ByteBuffer;

/**
 * Transaction of type 135, a type this client does not create itself: the factory reads it back from a stored queue and writes it
 * again with all its fields kept as entries; running it always fails, as SerializedRecordMessage.
 */
public class ElementCreateTransaction extends AbstractTransaction {

	@Override
	protected void runSteps(ElementBranch branch) throws TransactionExecutionException {
		throw new TransactionExecutionException("Deprecated");
	}

	@Override
	public short getType() {
		return 135;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int read = super.readBody(buffer);
		byte entryCount = buffer.get();
		for (int i = 0; i < entryCount; i++) {
			int len = BinaryCodec.readEncodedShort(buffer);
			int type = buffer.getInt();
			int start = buffer.position();
			addEntry(buffer, len, type, read);
			checkReadLength(buffer, start, len, type);
		}
		return read + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int written = super.writeBody(buffer);
		int entryCountPos = reserveByte(buffer);
		writeEntries(buffer, (byte) 0, entryCountPos, written);
		return written + 1;
	}
}
