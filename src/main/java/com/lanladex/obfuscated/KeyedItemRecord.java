/*
 * A silent transaction that resolves one link in a share group's entry store, found by recordKey,
 * through the group's key ring, and keeps the result as its FriendAffect report. addSteps appends
 * an ElementListProvider after the base steps. runSteps later reads the FolderElement from the
 * branch's first argument, looks up the link and fills data, which getReport returns. On
 * completion the default store is told to refresh. The report is serialized as one tagged field,
 * and unknown fields are handed to the entry mechanism.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import com.lanladex.domain.meta.exception.ElementException;

public class KeyedItemRecord extends AbstractTransaction {

	KeyKey recordKey;
	FriendAffect data;

	public KeyedItemRecord(FolderElement sg, KeyKey a_recordKey) throws ElementException {
		super(sg);
		recordKey = a_recordKey;
		// The assert runs after the assignment, so with assertions disabled a null key is still
		// stored.
		assert a_recordKey != null;
	}

	@Override
	protected boolean isSilent() {
		return true;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected void addSteps(ArrayList a_steps) {
		super.addSteps(a_steps);
		a_steps.add(new ElementListProvider(this));

	}
	
	@Override
	protected void runSteps(ElementBranch a_cs) {
				// The first step argument must be the FolderElement.
				FolderElement sg=(FolderElement) a_cs.getArguments()[0];
				// the link its step loaded (without a lock, so it is not in the branch) is read from
				// the share group's entry store
				ElementLink svk = (ElementLink) sg.getEntryStore().getEntryByKey(recordKey);
				data = new FriendAffect(sg.getKeyRing().resolve(sg.getKeyProvider(), svk));
	}

	@Override
	protected FriendAffect getReport() {
		return data;
	}
	
	@Override
	protected synchronized void complete(Transaction2 a_opCtx, ItemArrayMessage a_result) {
		super.complete(a_opCtx, a_result);		
		AppContext.getDefaultStore().onRefresh();
	}

	@Override
	public short getType() {
		return 184;
	}

	/*
	 * ##################################################################### ##
	 * ## Serialization ##
	 * #####################################################################
	 */
	public KeyedItemRecord() {
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int readVersion = super.readBody(buffer);
		// Body layout is a count byte, then one record per field: an encoded length, a 32-bit
		// field id and the value. checkReadLength gets each field's start position and declared
		// length.
		byte nFields = buffer.get();
		for (int i = 0; i < nFields; i++) {
			int vLen = BinaryCodec.readEncodedShort(buffer);
			int fieldId = buffer.getInt();
			int start = buffer.position();
			switch (fieldId) {
			case -1420601579:
				data = (FriendAffect)
						GeneralSerializer.INSTANCE.getLanladexSerializer()
								.deserialize(buffer);
				break;
			default:
				// Field ids not handled here go to addEntry with their declared length and the
				// read version.
				addEntry(buffer, vLen, fieldId, readVersion);
			}
			checkReadLength(buffer, start, vLen, fieldId);
		}
		// Returns the parent's version plus one; writeBody does the same, so reading and writing
		// report matching versions.
		return readVersion + 1;

	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int writeVersion = super.writeBody(buffer);
		byte nFields = 0;
		// The field count is only known at the end, so a byte is reserved now and its position is
		// handed to writeEntries together with nFields.
		int sizeLocation = reserveByte(buffer);
		if (data != null) {
			nFields++;
			// The value is written between reserveLength and patchLength, which share the position
			// s.
			int s = reserveLength(buffer, -1420601579);
			data.toBytes(buffer);
			patchLength(buffer, s);
		}

		// arrays & entries must always be last!
		writeEntries(buffer, nFields, sizeLocation, writeVersion);
		return writeVersion + 1;
	}

}
