/*
 * Transaction message of type 104 whose body is a counted list of tagged entries, each with an
 * encoded length and an int tag. Two tags map to the payload links message and the file-content
 * metadata, which are deserialized through the general serializer; entries with other tags go to
 * addEntry. Running its steps always fails with a Deprecated TransactionExecutionException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.nio.ByteBuffer;

public class SerializedRecordMessage extends AbstractTransaction {
	private static final int TAG_PAYLOAD = -1420601579;
	private static final int TAG_CONTEXT = -408302883;
	
	private FileContentRecord metadata;
	private ElementLinksMessage payload;
	
	@Override
	protected void runSteps(ElementBranch m) throws TransactionExecutionException {
		throw new TransactionExecutionException("Deprecated");
	}
	
	@Override
	protected FileContentRecord getTrigger() {
		return metadata;
	}
	
	@Override
	public short getType() {
		return 104;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int read = super.readBody(buffer);
		
		// Read as a signed byte, matching the single count byte reserved in writeBody.
		byte entryCount = buffer.get();
		for (int i = 0; i < entryCount; i++) {
			int len = BinaryCodec.readEncodedShort(buffer);
			int type = buffer.getInt(); 
			int start = buffer.position();
			
			switch (type) {
			case TAG_PAYLOAD:
				payload = (ElementLinksMessage) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
				break;
			case TAG_CONTEXT:
				metadata = (FileContentRecord) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
				break;
			default:
				addEntry(buffer, len, type, read);
			}
			
			// Compares the bytes consumed since start with the declared length, for known and
			// unknown entries alike.
			checkReadLength(buffer, start, len, type);
		}
		
		// The extra 1 accounts for the count byte read above.
		return read + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int written = super.writeBody(buffer);
		
		byte entryCount = 0;
		// The count is known only after the entries are written, so a byte is reserved now and
		// filled in by writeEntries.
		int entryCountPos = reserveByte(buffer);
		int pos;
		
		if (payload != null) {
			entryCount++;
			// Each length slot is reserved before the body and patched afterwards, once the body
			// size is known; a null field writes no entry at all.
			pos = reserveLength(buffer, TAG_PAYLOAD);
			payload.toBytes(buffer);
			patchLength(buffer, pos);
		}
		
		if (metadata != null) {
			entryCount++;
			pos = reserveLength(buffer, TAG_CONTEXT);
			metadata.toBytes(buffer);	
			patchLength(buffer, pos);
		}

		writeEntries(buffer, entryCount, entryCountPos, written);
		
		return written + 1;
	}
}
