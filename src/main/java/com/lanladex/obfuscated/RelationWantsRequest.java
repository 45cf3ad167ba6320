/*
 * Relation message with status WANTS that carries optional source and target keys in addition to
 * the superclass fields. Each key is written as its own tagged, length-prefixed field when
 * present. On read, unknown tags are kept through addEntry, so fields of other kinds pass through
 * a read and a write.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.identity.relation.ERelationStatus;

import java.nio.ByteBuffer;

public class RelationWantsRequest extends Message314 {
	private ElementKey targetKey;
	private ElementKey sourceKey;

	public RelationWantsRequest(ElementKey targetKey,
			ElementKey changeSalt, ElementKey groupKey, String message, ElementKey nodeKey) {
		// nodeKey is passed as both of the last two arguments of the six-argument constructor.
		this(targetKey, changeSalt, groupKey, message, nodeKey, nodeKey);
	}

	public boolean hasNoSource() {
		if (sourceKey == null)
			return true;
		return false;
	}

	public RelationWantsRequest(ElementKey sourceKey, ElementKey targetKey,
			ElementKey changeSalt, String message, ElementKey groupKey, ElementKey nodeKey) {
		super(targetKey, groupKey, changeSalt, message,
				ERelationStatus.WANTS);
		// The targetKey field takes nodeKey, while the targetKey parameter goes to the superclass.
		this.targetKey = nodeKey;
		this.sourceKey = sourceKey;
	}

	@Override
	public short getType() {
		return 318;
	}

	public RelationWantsRequest() {
		super();
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int groupSpace = super.readBody(buffer);
		byte fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; ++i) {
			int width = BinaryCodec.readEncodedShort(buffer);
			int tag = buffer.getInt();
			int startPosition = buffer.position();
			// Each field carries its width and tag; checkReadLength then compares the bytes
			// consumed with that width.
			switch (tag) {
			case -248987089:
				sourceKey = ElementKey.createFromData(buffer);
				break;
			case 1845173550:
				targetKey = ElementKey.createFromData(buffer);
				break;
			default:
				this.addEntry(buffer, width, tag, groupSpace);
			}
			this.checkReadLength(buffer, startPosition, width, tag);
		}
		return groupSpace + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int groupSpace = super.writeBody(buffer);
		byte count = 0;
		int countPosition = reserveByte(buffer);
		int lengthPosition;
		// Absent keys are not written at all, and count tracks only the fields actually written.
		if (sourceKey != null) {
			++count;
			lengthPosition = reserveLength(buffer,
					-248987089);
			sourceKey.toBytes(buffer);
			patchLength(buffer, lengthPosition);
		}
		if (targetKey != null) {
			++count;
			lengthPosition = reserveLength(buffer, 1845173550);
			targetKey.toBytes(buffer);
			patchLength(buffer, lengthPosition);
		}
		// writeEntries puts the final count into the reserved byte and appends the kept entries.
		this.writeEntries(buffer, count, countPosition, groupSpace);
		// Both body methods return the superclass value plus one, keeping reads and writes in
		// step.
		return groupSpace + 1;
	}
}
